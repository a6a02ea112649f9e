/*
 * Fullscreen ad whose show events, including the reward, go to a RewardedAdListener.
 */
package app.ads;

public interface RewardedVideoAd extends FullscreenAd<RewardedAdListener> {}
