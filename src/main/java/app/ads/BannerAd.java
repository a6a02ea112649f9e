/*
 * Banner ad shown inside a parent view group, which reports whether it is ready and visible, and
 * its width and height.
 */
package app.ads;

import android.view.ViewGroup;

public interface BannerAd extends BaseAd {
    void show(final ViewGroup parent, BannerListener listener);
    boolean isReady();
    boolean isVisible();
    int getAdWidth();
    int getAdHeight();

}
