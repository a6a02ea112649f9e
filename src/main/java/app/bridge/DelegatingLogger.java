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
    private static DelegatingLogger instance = new DelegatingLogger();
    private final String TAG = StringDecoder.c(new byte[]{}, "");
    private final LogState state = new LogState();
    private AdEventListener delegate = new LogcatLogger();

    private DelegatingLogger() {
    }

    public static DelegatingLogger getInstance() {
        return instance;
    }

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
        state.boolValue = trackingEnabled;
        return delegate.setTrackingEnabled(trackingEnabled);
    }

    @Override
    public boolean isAdReady(String stringValue) {
        state.stringValue = stringValue;
        return delegate.isAdReady(stringValue);
    }

    @Override
    public void onAdShown(String idString) {
        delegate.onAdShown(idString);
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
    public boolean hasConsumablePurchases(List<SkuDetail> pendingEventsA) {
        if (!delegate.hasConsumablePurchases(pendingEventsA)) {
            state.pendingEventsA = pendingEventsA;
            return false;
        }
        state.pendingEventsA = null;
        return true;
    }

    @Override
    public boolean hasValidPurchases(List<SkuDetail> pendingEventsC) {
        if (!delegate.hasValidPurchases(pendingEventsC)) {
            state.pendingEventsC = pendingEventsC;
            return false;
        }
        state.pendingEventsC = null;
        return true;
    }

    @Override
    public boolean isInterstitialReady(String pendingStringA) {
        if (!delegate.isInterstitialReady(pendingStringA)) {
            state.pendingStringA = pendingStringA;
            return false;
        }
        state.pendingStringA = null;
        return true;
    }

    @Override
    public boolean hasSubscriptionRecords(List<OrderItem> pendingEventsB) {
        if (!delegate.hasSubscriptionRecords(pendingEventsB)) {
            state.pendingEventsB = pendingEventsB;
            return false;
        }
        state.pendingEventsB = null;
        return true;
    }

    @Override
    public boolean hasValidOrders(List<ActiveItem> pendingEventsD) {
        if (!delegate.hasValidOrders(pendingEventsD)) {
            state.pendingEventsD = pendingEventsD;
            return false;
        }
        state.pendingEventsD = null;
        return true;
    }

    @Override
    public boolean isBannerReady(String pendingStringB) {
        if (!delegate.isBannerReady(pendingStringB)) {
            state.pendingStringB = pendingStringB;
            return false;
        }
        state.pendingStringB = null;
        return true;
    }

    @Override
    public boolean isRewardedReady(String pendingStringC) {
        if (!delegate.isRewardedReady(pendingStringC)) {
            state.pendingStringC = pendingStringC;
            return false;
        }
        state.pendingStringC = null;
        return true;
    }

    @Override
    public boolean isPlacementEnabled(String idString) {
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
        if (SdkContext.getContext().initialized) {
            String format = StringDecoder.c(new byte[]{}, "");
            Log.v(TAG, format);
            getInstance().onInitialized();
            setTrackingEnabled(StatsManager.getInstance().isEnabled());
            if (!TextUtils.isEmpty(StatsManager.getInstance().deviceId)) {
                isAdReady(StatsManager.getInstance().deviceId);
            }
            if (state.pendingEventsA != null) {
                hasConsumablePurchases(state.pendingEventsA);
            }
            if (state.pendingEventsB != null) {
                Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                hasSubscriptionRecords(state.pendingEventsB);
            }
            if (state.pendingEventsC != null) {
                hasValidPurchases(state.pendingEventsC);
            }
            if (state.pendingEventsD != null) {
                hasValidOrders(state.pendingEventsD);
            }
            if (state.pendingStringA != null) {
                isInterstitialReady(state.pendingStringA);
            }
            if (state.pendingStringB != null) {
                isBannerReady(state.pendingStringB);
            }
            if (state.pendingStringC != null) {
                isRewardedReady(state.pendingStringC);
                return;
            }
            return;
        }
        String format2 = StringDecoder.c(new byte[]{}, "");
        getInstance().onAdLoadFailed(format2);
    }

    /** Values kept for a later {@link #flushPending()} call. */
    public static class LogState {
        boolean boolValue;
        List<SkuDetail> pendingEventsA = null;
        List<OrderItem> pendingEventsB = null;
        List<SkuDetail> pendingEventsC = null;
        List<ActiveItem> pendingEventsD = null;
        String pendingStringA = null;
        String pendingStringB = null;
        String pendingStringC = null;
        String stringValue;
    }
}
