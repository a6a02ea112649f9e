/*
 * Owns the interstitial ad holder: it loads the ad, reports its events to a single AdCallback,
 * shows it on demand and reloads after each close or failure. load builds a new
 * InterstitialAdHolder for the configured unit id and starts loading, so setAdUnitId must be
 * called first. Failed loads and failed displays are retried with a doubling delay, using
 * retryRunnable on AppContext's handler. Any successful load, display or close resets that
 * backoff. lastShownTime, set on display and on close, is what AdFacade reads for its interstitial
 * cooldown.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.ads2.InterstitialAdHolder;
import util.StringDecoder;
import app.core.AppContext;

import java.util.Date;

public class InterstitialManager {
    private static final InterstitialManager INSTANCE = new InterstitialManager();
    private static String TAG = "";

    private InterstitialAdHolder interstitialAd;
    /**
     * Epoch milliseconds of the last display or close; 0 means no ad has been shown yet.
     */
    private long lastShownTime = 0;
    /**
     * Static and public; set just before each show and passed with every later event, including
     * the load events of the next ad.
     */
    public static String lastPlacement = "";
    private AdCallback listener = null;
    private String adUnitId = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public InterstitialManager load(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        // Each load call builds a new holder and attaches a new listener to it.
        interstitialAd = new InterstitialAdHolder(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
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
                if (listener != null) {
                    listener.onAdDisplayed(lastPlacement);
                }

                // Recorded on display and again on close, so the cooldown in effect counts from
                // the later of the two.
                updateLastShownTime();
                resetRetryCount();
            }

            public void onAdHidden(MaxAd maxAd) {
                resetRetryCount();
                // Interstitial ad is hidden. Pre-load the next ad.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

                if (listener != null) {
                    listener.onAdHidden(lastPlacement);
                }

                updateLastShownTime();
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
        interstitialAd.loadAd();

        return this;
    }

    public boolean hasInterstitialAd(String placement) {
        // The placement is not consulted; the answer depends only on whether a holder exists and
        // reports itself ready.
        if (interstitialAd == null) return false;
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            // Updated only when a show is actually issued.
            lastPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    public InterstitialManager setListener(AdCallback listener) {
        this.listener = listener;

        return this;
    }

    public InterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    private int retryAttempt = 0;

    // Reloads after a delay that doubles with each failed attempt, capped at 2^9 seconds.
    private void scheduleRetry() {
        // Trace: attempts 0 through 9 wait 1, 2, 4 and so on up to 512 s. After the tenth retry
        // the counter reaches 10, is clamped back to 9, and every later retry waits 512 s until a
        // reset.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delaySeconds = (int) Math.pow(2, retryAttempt);
        // The same Runnable is posted each time, with the delay converted to milliseconds; for
        // example, attempt 3 gives 8 × 1000 = 8000 ms.
        AppContext.getHandler().postDelayed(retryRunnable, delaySeconds * 1000L);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }

    /**
     * When the delay expires, this reloads the current holder; it does nothing if load never built
     * one.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };
}
