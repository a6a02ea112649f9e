/*
 * Keeps one wrapper per ad unit id around a MaxRewardedAd, cached in a static map. The constructor
 * installs its own ad and revenue listeners on the SDK object once. Each callback forwards to
 * whatever listener the caller set last, if any, and the display, click and revenue callbacks also
 * report the event through AdEventReporter. Callers fetch a holder with getInstance, set their
 * listeners, call loadAd, and can check isReady before showAd.
 */
package app.ads2;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

public class RewardedAdHolder {
    /**
     * Cache keyed by ad unit id; entries are only added, in getInstance.
     */
    private static final Map<String, RewardedAdHolder> instances = new HashMap<>();

    private MaxRewardedAd rewardedAd;
    /**
     * Caller's listener, null until setListener; the internal callbacks skip forwarding while it
     * is null.
     */
    private MaxRewardedAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Returns the cached holder for adUnitId, or creates and caches one. The activity is used only
     * on the first call for an id, and later calls get the holder built with the earlier activity.
     */
    public static RewardedAdHolder getInstance(String adUnitId, Activity activity) {
        RewardedAdHolder holder = instances.get(adUnitId);

        if (holder != null) {
            return holder;
        }

        holder = new RewardedAdHolder(adUnitId, activity);
        instances.put(adUnitId, holder);

        return holder;
    }

    private RewardedAdHolder(String adUnitId, Activity activity) {
        // The SDK object is bound here once. setListener on this class replaces only the forwarded
        // target, not this internal listener, so reporting keeps working whatever the caller sets.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (adListener != null) {
                    adListener.onRewardedVideoStarted(ad);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (adListener != null) {
                    adListener.onRewardedVideoCompleted(ad);
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (adListener != null) {
                    adListener.onUserRewarded(ad, reward);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }

                // Reported after forwarding, so the caller's onAdDisplayed runs first; reporting
                // runs even when no caller listener is set.
                AdEventReporter.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }

                // Clicks follow the same order as display: caller first, then AdEventReporter with
                // decoded type and event names.
                AdEventReporter.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }

                // Each paid-revenue callback is reported too; the revenue value is read from the
                // ad inside reportAdEvent.
                AdEventReporter.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Replaces any earlier listener, and null stops forwarding; the internal listener reads the
     * field on every callback, so the change applies from the next event.
     */
    public void setListener(MaxRewardedAdListener adListener) {
        this.adListener = adListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    /**
     * Load results arrive through onAdLoaded or onAdLoadFailed and reach the caller's listener if
     * one is set.
     */
    public void loadAd() {
        rewardedAd.loadAd();
    }
}
