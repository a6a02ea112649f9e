/*
 * An interstitial is a plain served fullscreen ad with no steps of its own, so closing it only
 * tells the listener.
 */
package app.ads.impl;

import app.ads.InterstitialAd;
import app.ads.InterstitialAdListener;
import app.ads.InterstitialShowListener;

class ServedInterstitialAd extends ServedFullscreenAd<InterstitialShowListener, InterstitialAd> implements InterstitialAd {

    ServedInterstitialAd(String spotId, InterstitialAdListener listener) {
        super(spotId, listener);
    }
}
