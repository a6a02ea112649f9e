/*
 * Fullscreen ad whose show events go to an InterstitialShowListener.
 */
package app.ads;

public interface InterstitialAd extends FullscreenAd<InterstitialShowListener> {}
