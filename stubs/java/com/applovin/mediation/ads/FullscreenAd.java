package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for what AppLovin MAX's interstitial and rewarded ads share. A load succeeds for a
 * non-empty ad unit id; a show displays the loaded ad, pays its revenue and hides it. Every
 * callback is posted to the main thread.
 */
abstract class FullscreenAd {
    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Any non-empty unit id loads, and no request is made.
     */
    public void loadAd() {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * Nothing is drawn: display, revenue, played and hide all run in one main-loop turn.
     */
    public void showAd(String placement) {
        final MaxAd shown = ad;
        ad = null;
        Log.d("MaxAd", "show " + adUnitId + " at " + placement);
        post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError("no ad loaded"));
                return;
            }
            listener.onAdDisplayed(shown);
            revenueListener.onAdRevenuePaid(shown);
            played(shown);
            listener.onAdHidden(shown);
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** What happens between display and hide. */
    void played(MaxAd shown) {
    }
}
