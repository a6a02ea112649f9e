/*
 * Adapts the whole listener interface to one abstract sink: each callback builds an event name
 * with StringDecoder.c, turns its argument into a string and calls writeLog once. Void callbacks
 * drop writeLog's result, while boolean callbacks return it unchanged, so the subclass's writeLog
 * alone decides what callers see as accepted or rejected. Lists are serialized to JSON through the
 * shared JsonHelper instance before writing. No state is kept between calls, so callbacks may
 * arrive in any order.
 */
package app.bridge;

import com.appsflyer.SkuDetail;
import com.appsflyer.OrderItem;
import com.appsflyer.ActiveItem;
import com.appsflyer.JsonHelper;
import util.StringDecoder;

import java.util.List;

/**
 * Turns every event into an event name and a value and hands both to {@link #writeLog}.
 */
public abstract class AbstractLogger implements AdEventListener {
    @Override
    public void onInitialized() {
        // With no argument to report, the value passed is a second decoded string rather than
        // caller data.
        String format = StringDecoder.c(new byte[]{}, "");
        String format2 = StringDecoder.c(new byte[]{}, "");
        writeLog(format, format2);
    }

    @Override
    public void onAdLoadFailed(String failedString) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Concatenating with an empty literal turns a null argument into the text "null" instead
        // of passing null on to writeLog.
        String value = "" + failedString;
        writeLog(format, value);
    }

    @Override
    public boolean setTrackingEnabled(boolean trackingEnabled) {
        String format = StringDecoder.c(new byte[]{}, "");
        // String concatenation renders the flag as "true" or "false" before writing.
        String booleanString = "" + trackingEnabled;
        return writeLog(format, booleanString);
    }

    @Override
    public boolean setDeviceId(String deviceID) {
        String format = StringDecoder.c(new byte[]{}, "");
        // The id goes through as is, so writeLog may receive null here, unlike in onAdLoadFailed.
        return writeLog(format, deviceID);
    }

    @Override
    public void onRewardedVideoAdShown(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, idString);
    }

    @Override
    public void onRewardedVideoAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onRewardedVideoAdRewarded(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onRewardedVideoAdClosed(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onInterstitialAdShown(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onInterstitialAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onInterstitialAdClosed(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onBannerAdShown(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onBannerAdClicked(String keyValue) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, keyValue);
    }

    @Override
    public void onBannerAdClosed(String placement) {
        String format = StringDecoder.c(new byte[]{}, "");
        writeLog(format, placement);
    }

    @Override
    public boolean hasConsumablePurchases(List<SkuDetail> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        // The list becomes JSON text first, and the boolean from writeLog becomes this method's
        // answer.
        return writeLog(format, JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean hasValidPurchases(List<SkuDetail> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        return writeLog(format, JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean isInterstitialReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Placement queries return writeLog's result directly, so an implementation that rejects
        // the write makes the query report false.
        return writeLog(format, idString);
    }

    @Override
    public boolean isBannerReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        return writeLog(format, idString);
    }

    @Override
    public boolean isRewardedReady(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        return writeLog(format, idString);
    }

    @Override
    public boolean isPlacementEnabled(String idString) {
        String format = StringDecoder.c(new byte[]{}, "");
        return writeLog(format, idString);
    }

    @Override
    public boolean hasSubscriptionRecords(List<OrderItem> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        // Order lists follow the same pattern: serialized to JSON, then writeLog's result is
        // returned.
        return writeLog(format, JsonHelper.getInstance().toJson(list));
    }

    @Override
    public boolean hasValidOrders(List<ActiveItem> list) {
        String format = StringDecoder.c(new byte[]{}, "");
        return writeLog(format, JsonHelper.getInstance().toJson(list));
    }

    /** Writes one event; the result tells whether it was accepted. */
    protected abstract boolean writeLog(String event, String value);
}
