/*
 * Load callback specialized to banner ads.
 */
package app.ads;

public interface BannerAdListener extends AdListener<BannerAd> {}
