/*
 * Routes every listener call through one process-wide instance to a replaceable delegate,
 * initially a LogcatLogger. Notification callbacks are forwarded untouched, while query-style
 * calls that get false back have their argument kept in a LogState slot, cleared to null once a
 * later call of that kind succeeds. flushPending then re-sends the tracking flag and device id
 * from StatsManager plus each kept value, going through the same methods so each slot is refreshed
 * by the replay's own outcome. Calling setDelegate before flushPending sends the backlog to the
 * new delegate.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import app.config.StatsManager;
import com.appsflyer.SkuDetail;
import com.appsflyer.OrderItem;
import com.appsflyer.ActiveItem;
import util.StringDecoder;

import java.util.List;

/**
 * Forwards events to the current delegate and keeps values the delegate did not accept,
 * so that {@link #flushPending()} can send them again.
 */
public class DelegatingLogger implements AdEventListener {
    /**
     * Created eagerly at class load; the private constructor makes this the only instance, which
     * flushPending also reaches through getInstance.
     */
    private static DelegatingLogger instance = new DelegatingLogger();
    private final String TAG = StringDecoder.c(new byte[]{}, "");
    /**
     * Holds at most one kept value per query kind, so a newer rejection overwrites an older one.
     */
    private final LogState state = new LogState();
    /**
     * The default delegate's query methods all return true, so until another delegate is set
     * nothing is kept.
     */
    private AdEventListener delegate = new LogcatLogger();

    private DelegatingLogger() {
    }

    public static DelegatingLogger getInstance() {
        return instance;
    }

    /**
     * The delegate must not be null, since every method dereferences it without a check; later
     * calls and the next flushPending go to whatever was set last.
     */
    public void setDelegate(AdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitialized() {
        delegate.onInitialized();
    }

    @Override
    public void onAdLoadFailed(String failedString) {
        delegate.onAdLoadFailed(failedString);
    }

    @Override
    public boolean setTrackingEnabled(boolean trackingEnabled) {
        // The value is recorded before forwarding, whatever the delegate answers; flushPending
        // takes the flag and id from StatsManager rather than from here.
        state.trackingEnabled = trackingEnabled;
        return delegate.setTrackingEnabled(trackingEnabled);
    }

    @Override
    public boolean setDeviceId(String deviceId) {
        state.deviceId = deviceId;
        return delegate.setDeviceId(deviceId);
    }

    @Override
    public void onRewardedVideoAdShown(String idString) {
        delegate.onRewardedVideoAdShown(idString);
    }

    @Override
    public void onRewardedVideoAdClosed(String keyValue) {
        delegate.onRewardedVideoAdClosed(keyValue);
    }

    @Override
    public void onRewardedVideoAdClicked(String keyValue) {
        delegate.onRewardedVideoAdClicked(keyValue);
    }

    @Override
    public void onRewardedVideoAdRewarded(String keyValue) {
        delegate.onRewardedVideoAdRewarded(keyValue);
    }

    @Override
    public void onInterstitialAdClicked(String keyValue) {
        delegate.onInterstitialAdClicked(keyValue);
    }

    @Override
    public void onInterstitialAdShown(String keyValue) {
        delegate.onInterstitialAdShown(keyValue);
    }

    @Override
    public void onInterstitialAdClosed(String keyValue) {
        delegate.onInterstitialAdClosed(keyValue);
    }

    @Override
    public void onBannerAdClicked(String keyValue) {
        delegate.onBannerAdClicked(keyValue);
    }

    @Override
    public void onBannerAdShown(String keyValue) {
        delegate.onBannerAdShown(keyValue);
    }

    @Override
    public void onBannerAdClosed(String placement) {
        delegate.onBannerAdClosed(placement);
    }

    @Override
    public boolean hasConsumablePurchases(List<SkuDetail> consumablePurchases) {
        // Rejected lists are kept by reference for replay and an accepted call clears the slot.
        // Example: a rejected call with list A stores A, then an accepted call with list B sets
        // the slot to null, so A is never replayed.
        if (!delegate.hasConsumablePurchases(consumablePurchases)) {
            state.consumablePurchases = consumablePurchases;
            return false;
        }
        state.consumablePurchases = null;
        return true;
    }

    @Override
    public boolean hasValidPurchases(List<SkuDetail> validPurchases) {
        if (!delegate.hasValidPurchases(validPurchases)) {
            state.validPurchases = validPurchases;
            return false;
        }
        state.validPurchases = null;
        return true;
    }

    @Override
    public boolean isInterstitialReady(String interstitialPlacement) {
        // Same keep-or-clear rule for the interstitial placement: only the latest argument
        // survives, so a rejected "x" followed by a rejected "y" leaves only "y" to replay.
        if (!delegate.isInterstitialReady(interstitialPlacement)) {
            state.interstitialPlacement = interstitialPlacement;
            return false;
        }
        state.interstitialPlacement = null;
        return true;
    }

    @Override
    public boolean hasSubscriptionRecords(List<OrderItem> subscriptionRecords) {
        if (!delegate.hasSubscriptionRecords(subscriptionRecords)) {
            state.subscriptionRecords = subscriptionRecords;
            return false;
        }
        state.subscriptionRecords = null;
        return true;
    }

    @Override
    public boolean hasValidOrders(List<ActiveItem> validOrders) {
        if (!delegate.hasValidOrders(validOrders)) {
            state.validOrders = validOrders;
            return false;
        }
        state.validOrders = null;
        return true;
    }

    @Override
    public boolean isBannerReady(String bannerPlacement) {
        if (!delegate.isBannerReady(bannerPlacement)) {
            state.bannerPlacement = bannerPlacement;
            return false;
        }
        state.bannerPlacement = null;
        return true;
    }

    @Override
    public boolean isRewardedReady(String rewardedPlacement) {
        if (!delegate.isRewardedReady(rewardedPlacement)) {
            state.rewardedPlacement = rewardedPlacement;
            return false;
        }
        state.rewardedPlacement = null;
        return true;
    }

    @Override
    public boolean isPlacementEnabled(String idString) {
        // Unlike the other queries, a rejected placement check is not kept, so flushPending never
        // replays it.
        if (!delegate.isPlacementEnabled(idString)) {
            return false;
        }
        return true;
    }

    /**
     * When ready, sends the current settings and every kept value to the delegate again;
     * otherwise reports the failure.
     */
    public void flushPending() {
        // Replay happens only once the SdkContext reports initialization; otherwise nothing is
        // sent again and every slot stays as it is.
        if (SdkContext.getContext().initialized) {
            String format = StringDecoder.c(new byte[]{}, "");
            Log.v(TAG, format);
            // getInstance() returns this same object, so this is a plain forward of onInitialized
            // to the delegate.
            getInstance().onInitialized();
            // Settings are re-sent from StatsManager, not from LogState; the device id is skipped
            // when null or empty, as TextUtils.isEmpty judges it.
            setTrackingEnabled(StatsManager.getInstance().isEnabled());
            if (!TextUtils.isEmpty(StatsManager.getInstance().deviceId)) {
                setDeviceId(StatsManager.getInstance().deviceId);
            }
            // Each replay calls the public method, which clears the slot if the delegate now
            // accepts the value or stores the same reference again if it still rejects it, so a
            // failing flush leaves the backlog intact for the next try.
            if (state.consumablePurchases != null) {
                hasConsumablePurchases(state.consumablePurchases);
            }
            if (state.subscriptionRecords != null) {
                Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                hasSubscriptionRecords(state.subscriptionRecords);
            }
            if (state.validPurchases != null) {
                hasValidPurchases(state.validPurchases);
            }
            if (state.validOrders != null) {
                hasValidOrders(state.validOrders);
            }
            if (state.interstitialPlacement != null) {
                isInterstitialReady(state.interstitialPlacement);
            }
            if (state.bannerPlacement != null) {
                isBannerReady(state.bannerPlacement);
            }
            // Both returns end the method, so the failure report below is reached only when the
            // context is not initialized.
            if (state.rewardedPlacement != null) {
                isRewardedReady(state.rewardedPlacement);
                return;
            }
            return;
        }
        String format2 = StringDecoder.c(new byte[]{}, "");
        // Without initialization the delegate gets an ad-load failure carrying a decoded message,
        // and kept values wait for a later flush.
        getInstance().onAdLoadFailed(format2);
    }

    /** Values kept for a later {@link #flushPending()} call. */
    public static class LogState {
        boolean trackingEnabled;
        /**
         * A null slot means nothing is waiting; a non-null slot holds the argument of the latest
         * rejected call of that kind.
         */
        List<SkuDetail> consumablePurchases = null;
        List<OrderItem> subscriptionRecords = null;
        List<SkuDetail> validPurchases = null;
        List<ActiveItem> validOrders = null;
        String interstitialPlacement = null;
        String bannerPlacement = null;
        String rewardedPlacement = null;
        String deviceId;
    }
}
