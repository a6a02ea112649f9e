/*
 * Events from a shown fullscreen ad: impression, click, close, or a typed show error.
 */
package app.ads;

public interface FullscreenAdListener {
    void onImpression();
    void onError(AdErrorType error);
    void onClose();
    void onClick();
}
