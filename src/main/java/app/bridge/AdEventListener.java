/*
 * Declares the callbacks and queries an ad layer reports through, keyed by placement id. It covers
 * lifecycle events for rewarded video, interstitial and banner ads, readiness checks per format,
 * and boolean checks over purchase, order and subscription lists. Implementations decide what each
 * boolean means.
 */
package app.bridge;

import com.appsflyer.OrderItem;
import com.appsflyer.ActiveItem;

import java.util.List;

public interface AdEventListener {
    /**
     * Returns a verdict on the given purchase detail list; the rule is up to the implementation.
     */
    boolean hasValidPurchases(List<com.appsflyer.SkuDetail> purchases);

    boolean hasValidOrders(List<ActiveItem> orders);

    void onAdLoadFailed(String message);

    boolean setDeviceId(String deviceId);

    void onRewardedVideoAdShown(String placementId);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdRewarded(String placementId);

    void onInterstitialAdShown(String placementId);

    void onInterstitialAdClosed(String placementId);

    void onBannerAdShown(String placementId);

    void onBannerAdClicked(String placementId);

    void onBannerAdClosed(String placementId);

    /**
     * Readiness queries return true or false for one placement and fire no callback.
     */
    boolean isInterstitialReady(String placementId);

    boolean isBannerReady(String placementId);

    boolean isRewardedReady(String placementId);

    /**
     * Takes no arguments and signals that setup of the ad layer has finished.
     */
    void onInitialized();

    boolean isPlacementEnabled(String placementId);

    void onInterstitialAdClicked(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    /**
     * Returns a boolean rather than void, so the implementation can report whether the change
     * took.
     */
    boolean setTrackingEnabled(boolean enabled);

    boolean hasConsumablePurchases(List<com.appsflyer.SkuDetail> purchases);

    boolean hasSubscriptionRecords(List<OrderItem> records);
}
