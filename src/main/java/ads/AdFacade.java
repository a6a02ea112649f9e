/*
 * Routes the app's ad calls to the banner, interstitial and rewarded singleton managers, and wires
 * their lifecycle events into DelegatingLogger. init calls AdMediation.initialize, then gives each
 * manager a listener and starts its load. Each manager's unit id must therefore be set beforehand,
 * because load and loadAd return without loading while it is empty. Interstitial display is gated
 * here by a sampling check and by a cooldown measured from InterstitialManager's last shown time,
 * and closing a rewarded video also refreshes that time. The facade keeps no ad state of its own
 * beyond its log tag.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import app.bridge.DelegatingLogger;
import util.StringDecoder;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.device.AppUtils;

import java.util.Date;

public class AdFacade {

    /**
     * Created eagerly at class load, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final AdFacade INSTANCE = new AdFacade();
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private AdFacade() {
    }

    public static AdFacade getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, ViewGroup container) {
        // Called first, so every manager load below is issued after the mediation initialize call.
        com.appsflyer.AdMediation.initialize(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        // Banner setup goes last: BannerManager.init stores the activity and container, and its
        // destroyBanner call is what starts the banner load.
        initBannerAd(activity, container);
    }

    public boolean hasRewardedVideo(String placement) {
        return RewardedManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement) {
        RewardedManager.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return InterstitialManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        // First gate: the ad proceeds only when isRandomHit returns true for StatsManager's sample
        // rate; otherwise the call logs and returns without showing anything.
        boolean shouldShowAd = AppUtils.isRandomHit(StatsManager.getInstance().getSampleRate());
        if (!shouldShowAd) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        long time = InterstitialManager.getInstance().getLastShownTime();
        // Second gate, a cooldown: getRatio is treated as seconds and scaled to milliseconds. For
        // example, with a ratio of 30 and a last show 12,000 ms ago, 12,000 < 30,000, so the ad is
        // skipped. A lastShownTime of 0 (never shown) makes the elapsed time the whole epoch, so
        // the first call passes.
        if (new Date().getTime() - time < RemoteConfigManager.getInstance().getRatio() * 1000.0F) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // InterstitialManager still checks readiness and does nothing if no ad is loaded.
        InterstitialManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position) {
        BannerManager.getInstance().showBannerAd(position);
    }

    public void destroyBanner() {
        BannerManager.getInstance().destroyBanner();
    }

    /**
     * This listener forwards show, close, click and reward events to DelegatingLogger; load
     * successes and failures are not forwarded.
     */
    private void initRewardedAds(Activity activity) {
        RewardedManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdLoadFailed(String placement) {

                    }

                    @Override
                    public void onAdDisplayed(String placement) {
                        DelegatingLogger.getInstance().onRewardedVideoAdShown(placement);
                    }

                    @Override
                    public void onAdHidden(String placement) {
                        DelegatingLogger.getInstance().onRewardedVideoAdClosed(placement);
                        // Closing a rewarded video also restarts the interstitial cooldown, so no
                        // interstitial follows it within the getRatio window.
                        InterstitialManager.getInstance().updateLastShownTime();
                    }

                    @Override
                    public void onAdClicked(String placement) {
                        DelegatingLogger.getInstance().onRewardedVideoAdClicked(placement);
                    }

                    @Override
                    public void onAdLoaded(String placement) {

                    }

                    @Override
                    public void onAdRewarded(String placement) {
                        DelegatingLogger.getInstance().onRewardedVideoAdRewarded(placement);
                    }
                })
                .load(activity);
    }


    /**
     * Same wiring for interstitials, with reward events ignored; the cooldown timestamp is updated
     * inside InterstitialManager itself on display and on close.
     */
    private void initInterstitialAds(Activity activity) {

        InterstitialManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdLoadFailed(String placement) {

                    }

                    @Override
                    public void onAdDisplayed(String placement) {
                        DelegatingLogger.getInstance().onInterstitialAdShown(placement);
                    }

                    @Override
                    public void onAdHidden(String placement) {
                        DelegatingLogger.getInstance().onInterstitialAdClosed(placement);
                    }

                    @Override
                    public void onAdClicked(String placement) {
                        DelegatingLogger.getInstance().onInterstitialAdClicked(placement);
                    }

                    @Override
                    public void onAdLoaded(String placement) {

                    }

                    @Override
                    public void onAdRewarded(String placement) {

                    }
                })
                .load(activity);
    }

    /**
     * Banner events reach DelegatingLogger with an empty placement, because BannerManager passes
     * an empty string for every callback.
     */
    private void initBannerAd(Activity activity, ViewGroup container) {
        BannerManager.getInstance()
                .setListener(new AdCallback() {
                    @Override
                    public void onAdLoadFailed(String placement) {

                    }

                    @Override
                    public void onAdDisplayed(String placement) {
                        DelegatingLogger.getInstance().onBannerAdShown(placement);
                    }

                    @Override
                    public void onAdHidden(String placement) {
                        DelegatingLogger.getInstance().onBannerAdClosed(placement);
                    }

                    @Override
                    public void onAdClicked(String placement) {
                        DelegatingLogger.getInstance().onBannerAdClicked(placement);
                    }

                    @Override
                    public void onAdLoaded(String placement) {

                    }

                    @Override
                    public void onAdRewarded(String placement) {

                    }
                })
                .init(activity, container);
    }
}
