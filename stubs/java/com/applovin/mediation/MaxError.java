package com.applovin.mediation;

/** Stand-in for AppLovin MAX's error: why a load or a show failed. */
public class MaxError {
    private final String info;

    public MaxError(String info) {
        this.info = info;
    }

    public String getAdLoadFailureInfo() {
        return info;
    }
}
