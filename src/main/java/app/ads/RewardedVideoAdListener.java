/*
 * Load callback specialized to rewarded video ads.
 */
package app.ads;

public interface RewardedVideoAdListener extends AdListener<RewardedVideoAd> {}
