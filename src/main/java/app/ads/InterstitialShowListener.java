/*
 * The listener for showing an interstitial; it adds nothing to the FullscreenAdListener callbacks
 * it inherits.
 */
package app.ads;

public interface InterstitialShowListener extends FullscreenAdListener {}
