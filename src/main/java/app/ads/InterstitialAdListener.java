/*
 * Load callback specialized to interstitial ads.
 */
package app.ads;

public interface InterstitialAdListener extends AdListener<InterstitialAd> {}
