/*
 * A served ad that show places in a parent view at 320 by 50 dp, converted to pixels with the
 * system display density. It then reports the impression and the size to the banner listener. show
 * does nothing unless a loaded, unshown ad is there.
 */
package app.ads.impl;

import android.content.res.Resources;
import android.view.ViewGroup;

import app.ads.BannerAd;
import app.ads.BannerAdListener;
import app.ads.BannerListener;

/** A 320 x 50 dp banner shown in the parent it is given. */
class ServedBannerAd extends ServedAd<BannerAd> implements BannerAd {

    ServedBannerAd(String spotId, BannerAdListener listener) {
        super(spotId, listener);
    }

    @Override
    public void show(ViewGroup parent, final BannerListener listener) {
        if (!isReady()) return;
        // Set before the view is added, so a second show call returns at once.
        shown = true;
        view = bodyView(parent.getContext(), new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        });
        parent.addView(view, new ViewGroup.LayoutParams(getAdWidth(), getAdHeight()));
        listener.onImpression();
        listener.onResize(getAdWidth(), getAdHeight());
    }

    @Override
    public boolean isReady() {
        return hasAd();
    }

    @Override
    public boolean isVisible() {
        return view != null && view.isShown();
    }

    @Override
    public int getAdWidth() {
        return dp(320);
    }

    @Override
    public int getAdHeight() {
        return dp(50);
    }

    private static int dp(int size) {
        // For example, density 2.75 gives 320 × 2.75 = 880 and 50 × 2.75 = 137.5, which rounds to
        // 138.
        return Math.round(size * Resources.getSystem().getDisplayMetrics().density);
    }
}
