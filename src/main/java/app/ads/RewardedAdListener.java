/*
 * Fullscreen show events with an extra onReward event.
 */
package app.ads;

public interface RewardedAdListener extends FullscreenAdListener {
    void onReward();
}
