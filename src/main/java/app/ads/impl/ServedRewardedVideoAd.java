/*
 * A served fullscreen ad whose close grants the reward.
 */
package app.ads.impl;

import app.ads.RewardedAdListener;
import app.ads.RewardedVideoAd;
import app.ads.RewardedVideoAdListener;

/** Rewards the user who has watched it to its close. */
class ServedRewardedVideoAd extends ServedFullscreenAd<RewardedAdListener, RewardedVideoAd> implements RewardedVideoAd {

    ServedRewardedVideoAd(String spotId, RewardedVideoAdListener listener) {
        super(spotId, listener);
    }

    @Override
    void onClosed(RewardedAdListener listener) {
        // The reward comes before onClose on every close, however long the ad stayed up.
        listener.onReward();
        super.onClosed(listener);
    }
}
