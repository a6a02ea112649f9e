package app.bridge;

import com.appsflyer.g_2;
import com.appsflyer.o_2;

import java.util.List;

public interface AdEventListener {
    boolean hasValidPurchases(List<com.appsflyer.d_2> purchases);

    boolean hasValidOrders(List<o_2> orders);

    void onAdLoadFailed(String sceneId);

    boolean isAdReady(String sceneId);

    void onAdShown(String sceneId);

    void onAdDismissed(String placementId);

    void onAdFailedToShow(String placementId);

    void onAdRewarded(String placementId);

    void onRewardedVideoAdOpened(String placementId);

    void onInterstitialAdLoaded(String placementId);

    void onInterstitialAdFailed(String placementId);

    void onBannerAdShown(String placementId);

    boolean isInterstitialReady(String placementId);

    boolean isBannerReady(String placementId);

    boolean isRewardedReady(String placementId);

    void onInitialized();

    boolean isPlacementEnabled(String placementId);

    void onInterstitialAdClicked(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    boolean setTrackingEnabled(boolean enabled);

    boolean hasConsumablePurchases(List<com.appsflyer.d_2> purchases);

    boolean hasSubscriptionRecords(List<g_2> records);
}
