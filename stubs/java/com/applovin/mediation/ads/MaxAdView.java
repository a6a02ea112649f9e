package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's banner view. A load succeeds for a non-empty ad unit id; a loaded
 * banner is displayed (and pays its revenue) once it is attached to a window; auto refresh loads
 * a new one every 30 seconds. Every callback runs on the main thread.
 */
public class MaxAdView extends FrameLayout {
    /**
     * A fixed interval here; AppLovin takes the banner refresh rate from its ad unit settings.
     */
    private static final long REFRESH_MS = 30_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            main.postDelayed(this, REFRESH_MS);
        }
    };
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Any non-empty unit id loads with no request, and an attached view displays it at once.
     */
    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
            if (isAttachedToWindow()) {
                display();
            }
        });
    }

    public void startAutoRefresh() {
        main.removeCallbacks(refresh);
        main.postDelayed(refresh, REFRESH_MS);
    }

    public void stopAutoRefresh() {
        main.removeCallbacks(refresh);
    }

    /** Drops the refresh and any pending load: the view calls back no more. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            display();
        }
    }

    private void display() {
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
    }
}
