/*
 * Shows a served ad over the activity's content, as a full-size frame holding the body view with a
 * close button in the top end corner. Showing without an available ad reports an expired-ad error
 * instead. The close button detaches the frame and then calls onClosed, which subclasses override
 * to add steps before the listener's onClose.
 */
package app.ads.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.ads.AdErrorType;
import app.ads.AdListener;
import app.ads.BaseAd;
import app.ads.FullscreenAdListener;

/** An ad shown over the whole activity, with a close button; once shown it is used up. */
abstract class ServedFullscreenAd<L extends FullscreenAdListener, A extends BaseAd> extends ServedAd<A> {

    ServedFullscreenAd(String spotId, AdListener<A> listener) {
        super(spotId, listener);
    }

    public boolean isAvailable() {
        return hasAd();
    }

    public void show(Activity activity, final L listener) {
        // Covers an ad that was never loaded, one already shown and one destroyed alike.
        if (!isAvailable()) {
            listener.onError(AdErrorType.EXPIRED_AD_ERROR);
            return;
        }
        // Set first, so a second show reports expired rather than adding another frame.
        shown = true;
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(bodyView(activity, new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        }), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton close = new ImageButton(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView();
                onClosed(listener);
            }
        });
        // Added after the body so it draws on top and stays clickable.
        frame.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Kept so that removeView and destroy can detach the frame later.
        view = frame;
        activity.addContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onImpression();
    }

    void onClosed(L listener) {
        listener.onClose();
    }
}
