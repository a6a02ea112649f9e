/*
 * Covers the activity's content with a black full-screen view while the game starts, then fades
 * that view out over 300 ms and detaches it. The one shared instance keeps the current view in
 * mask between show and fadeOut, and fadeOut does nothing unless show ran first.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A plain full-screen view over the game while it starts; fadeOut animates it out and removes it. */
public class LaunchMaskOverlay {
    private static final LaunchMaskOverlay INSTANCE = new LaunchMaskOverlay();

    /**
     * Set by show and cleared by fadeOut. A second show before fadeOut replaces the reference, so
     * only the latest view is faded out.
     */
    private View mask;

    public static LaunchMaskOverlay getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        mask = new View(activity);
        mask.setBackgroundColor(Color.BLACK);
        activity.addContentView(mask, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void fadeOut() {
        final View view = mask;
        if (view == null) {
            return;
        }
        // Cleared before the animation starts, so a second fadeOut call returns at once instead of
        // animating the same view again.
        mask = null;
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The parent is looked up only when the animation ends; if the view has no parent
                // by then, removal is skipped.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }).start();
    }
}
