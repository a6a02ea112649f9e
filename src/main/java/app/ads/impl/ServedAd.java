/*
 * Base for the served ads. load requests the ad server's URL with the spot as a query parameter;
 * on success it stores the response body and hands this ad to the listener, and on either failure
 * path it reports an AdError. Subclasses show the body through bodyView, set shown so the ad is
 * used once, and keep the view so destroy can detach it. A later successful load clears shown, so
 * the same object can be filled again.
 */
package app.ads.impl;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fyber.inneractive.sdk.config.IAConfigManager;

import app.ads.AdError;
import app.ads.AdListener;
import app.ads.AdSdk;
import app.ads.BaseAd;
import network.NetworkRequest;
import network.RequestListener;
import network.ResponseInfo;

/** An ad that the ad server answers for a spot: loading asks for it, and the answer's body is the ad. */
abstract class ServedAd<A extends BaseAd> implements BaseAd {

    private final String spotId;
    private final AdListener<A> listener;
    /**
     * Null until the first successful load; it is the text the ad shows.
     */
    String body;
    /**
     * Set by a subclass's show and cleared by each successful load.
     */
    boolean shown;
    /**
     * Never cleared, so once destroyed, hasAd stays false even after a later load.
     */
    boolean destroyed;
    /**
     * The view currently in the layout; the subclass sets it on show.
     */
    View view;

    ServedAd(String spotId, AdListener<A> listener) {
        this.spotId = spotId;
        this.listener = listener;
    }

    @Override
    public void load() {
        // Uri.encode escapes the spot id, so characters such as & or spaces can't split the query.
        new NetworkRequest(IAConfigManager.K.v + "?spot=" + Uri.encode(spotId), new RequestListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(NetworkRequest request, ResponseInfo info) {
                body = info.body;
                shown = false;
                // The cast holds because each subclass is its own A; for example, ServedBannerAd
                // is a BannerAd.
                listener.onAdLoaded((A) ServedAd.this);
            }

            @Override
            public void onError(NetworkRequest request, int code, String message) {
                // The code and message joined by a space; for example, code 500 with message
                // "error" gives "500 error".
                listener.onAdError(new AdError(code + " " + message));
            }

            @Override
            public void onFailure(NetworkRequest request, Throwable t, ResponseInfo info) {
                // String.valueOf gives "null" for a null throwable rather than throwing.
                listener.onAdError(new AdError(String.valueOf(t)));
            }
        });
    }

    /** Loaded, and neither shown nor destroyed. */
    boolean hasAd() {
        return body != null && !shown && !destroyed;
    }

    /** A view holding the ad's body; a click on it goes to onClick. It makes no sound while muted. */
    View bodyView(Context context, final Runnable onClick) {
        TextView text = new TextView(context);
        text.setText(body);
        // The mute state is read once, when the view is built; muting later doesn't change this
        // view.
        text.setSoundEffectsEnabled(!AdSdk.INSTANCE.isMuted());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return text;
    }

    void removeView() {
        // Does nothing when the view was never added or is already detached, so destroy can run
        // more than once.
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeView();
    }
}
