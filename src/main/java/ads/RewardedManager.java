/*
 * Owns the rewarded video holder: it loads the ad, reports its events and rewards to a single
 * AdCallback, shows it on demand and reloads after each close or failure. load obtains the holder
 * from RewardedAdHolder.getInstance for the configured unit id and starts loading, so setAdUnitId
 * must be called first. shownTime tracks a display that has not yet closed, which lets
 * hasRewardedVideo force a reload when that display seems stuck. Failed loads and failed displays
 * retry with the same doubling backoff that interstitials use.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads2.RewardedAdHolder;
import util.StringDecoder;
import app.core.AppContext;

public class RewardedManager {
    private static final RewardedManager INSTANCE = new RewardedManager();
    /**
     * Static and public; set just before each show and sent with every later event, including the
     * reward callback.
     */
    public static String lastPlacement = "";
    private static String TAG = "";
    private RewardedAdHolder rewardedAd;
    private String adUnitId = "";
    private int retryAttempt = 0;

    /**
     * Epoch milliseconds of the current display, or 0 when nothing is showing.
     */
    private long shownTime = 0;
    private AdCallback listener = null;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private RewardedManager() {
    }

    public static RewardedManager getInstance() {
        return INSTANCE;
    }

    public RewardedManager load(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        rewardedAd = RewardedAdHolder.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            public void onRewardedVideoCompleted(MaxAd maxAd) {

            }

            // The reward is forwarded with the placement of the last show; the reward amount
            // itself is not passed on.
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (listener != null) {
                    listener.onAdRewarded(lastPlacement);
                }
            }

            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdLoaded(lastPlacement);
                }
                resetRetryCount();
            }

            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(lastPlacement);
                }
                scheduleRetry();
            }

            public void onAdDisplayed(MaxAd maxAd) {
                // Starts the stuck-display clock that hasRewardedVideo checks.
                shownTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdDisplayed(lastPlacement);
                }
                resetRetryCount();
            }

            public void onAdHidden(MaxAd maxAd) {
                // Cleared first so the stuck check stops once the ad closes; the listener then
                // hears about the close before the next load starts.
                shownTime = 0;
                if (listener != null) {
                    listener.onAdHidden(lastPlacement);
                }
                resetRetryCount();
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            }

            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(lastPlacement);
                }
            }

            // Display failures are not forwarded to the listener; they only schedule a reload.
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }
        });
        rewardedAd.loadAd();

        return this;
    }

    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) return false;
        // A ready ad returns true at once, without touching shownTime.
        if (rewardedAd != null && rewardedAd.isReady()) {
            return true;
        }
        // An ad shown more than 45 seconds ago without being hidden is considered stuck; reload it.
        if (shownTime > 0) {
            long elapsed = System.currentTimeMillis() - shownTime;
            // Example: an ad shown 50,000 ms ago gives 50,000 > 45,000, so shownTime resets and a
            // reload starts, yet this call still returns false. A later check can succeed once
            // that load completes.
            if (elapsed > 1000 * 45) {
                shownTime = 0;
                rewardedAd.loadAd();
            }
        }

        return false;
    }

    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            // Recorded only when a show is issued, so events from the following load still carry
            // this placement.
            lastPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedManager setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public RewardedManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;

        return this;
    }


    // Reloads after a delay that doubles with each failed attempt, capped at 2^9 seconds.
    private void scheduleRetry() {
        // Same schedule as interstitials: the first four failures wait 1, 2, 4 and 8 s, and no
        // delay exceeds 512 s.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delaySeconds = (int) Math.pow(2, retryAttempt);
        AppContext.getHandler().postDelayed(retryRunnable, delaySeconds * 1000L);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }

    /**
     * When the delay expires, this reloads the current holder; it does nothing if load never
     * obtained one.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

}
