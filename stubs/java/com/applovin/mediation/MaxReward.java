package com.applovin.mediation;

/** Stand-in for AppLovin MAX's reward: handed to onUserRewarded; the callers read nothing from it. */
public class MaxReward {
}
