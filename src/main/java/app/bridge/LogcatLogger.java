/*
 * Writes each listener callback as an error-level Logcat line under one decoded tag and reports
 * success for every query. Because every boolean method returns true, a DelegatingLogger using
 * this default delegate clears its slots instead of keeping values for replay. Rewarded,
 * interstitial, tracking and device-id callbacks append their argument to the decoded message; the
 * other callbacks log only the message, and onAdLoadFailed leaves out its failure text.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.SkuDetail;
import com.appsflyer.OrderItem;
import com.appsflyer.ActiveItem;
import util.StringDecoder;

import java.util.List;

public class LogcatLogger implements AdEventListener {
    /**
     * Static and shared by every instance, decoded once when the class loads.
     */
    private static String TAG = StringDecoder.c(new byte[]{}, "");

    @Override
    public void onInitialized() {
        String format = StringDecoder.c(new byte[]{}, "");
        // Log.e is used even for routine events, so these lines show at error level whatever they
        // report.
        Log.e(TAG, format);
    }

    @Override
    public void onAdLoadFailed(String failedString) {
        String format = StringDecoder.c(new byte[]{}, "");
        // The failedString argument is not included, so the failure reason does not reach the log.
        Log.e(TAG, format);
    }

    @Override
    public boolean setTrackingEnabled(boolean trackingEnabled) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Concatenation prints the flag as true or false after the message, and returning true
        // tells a caller the setting was taken.
        Log.e(TAG, format + trackingEnabled);
        return true;
    }

    @Override
    public boolean setDeviceId(String deviceID) {
        String format = StringDecoder.c(new byte[]{}, "");
        // A null id appears as the text null, since string concatenation converts it.
        Log.e(TAG, format + deviceID);
        return true;
    }

    @Override
    public void onRewardedVideoAdShown(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        // The id is appended directly after the decoded message with no separator added here.
        Log.e(TAG, format + idString);
    }

    @Override
    public void onRewardedVideoAdClosed(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onRewardedVideoAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onRewardedVideoAdRewarded(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onInterstitialAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onInterstitialAdShown(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onInterstitialAdClosed(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format + keyValue);
    }

    @Override
    public void onBannerAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Banner callbacks log only the message; the keyValue argument is dropped.
        Log.e(TAG, format);
    }

    @Override
    public void onBannerAdShown(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
    }

    @Override
    public void onBannerAdClosed(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
    }

    @Override
    public boolean hasConsumablePurchases(List<SkuDetail> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        // The list content is not logged, and the fixed true means a caller treats these purchases
        // as accepted.
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean hasValidPurchases(List<SkuDetail> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean isInterstitialReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Readiness queries answer true without checking anything, so callers see every placement
        // as ready.
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean hasSubscriptionRecords(List<OrderItem> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean hasValidOrders(List<ActiveItem> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean isBannerReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean isRewardedReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        return true;
    }

    @Override
    public boolean isPlacementEnabled(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        Log.e(TAG, format);
        // isPlacementEnabled likewise answers true for any id, including null.
        return true;
    }
}
