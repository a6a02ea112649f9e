/*
 * A NetworkRequest to one ad source that adds nothing beyond its type.
 */
package app.ads.waterfall;

import network.NetworkRequest;
import network.RequestListener;

/** A request to one ad source of the waterfall; made at once. */
public class AdRequest extends NetworkRequest {

    public AdRequest(String url, RequestListener listener) {
        super(url, listener);
    }
}
