/*
 * Fullscreen ad shown over an activity, whose listener type is fixed for each ad kind.
 */
package app.ads;

import android.app.Activity;

public interface FullscreenAd<T extends FullscreenAdListener> extends BaseAd{
    boolean isAvailable();
    void show(Activity activity, T listener);
}
