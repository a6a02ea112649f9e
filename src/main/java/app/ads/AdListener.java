/*
 * Generic load callback that receives either the loaded ad of type T or an error.
 */
package app.ads;

public interface AdListener<T extends BaseAd> {
    void onAdLoaded(T ad);
    void onAdError(AdError error);
}
