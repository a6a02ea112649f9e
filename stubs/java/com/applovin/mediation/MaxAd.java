package com.applovin.mediation;

import java.util.UUID;

/** Stand-in for AppLovin MAX's loaded ad: which unit and network served it, a creative and what it pays. */
public class MaxAd {
    /** The stand-in network pays a flat 1.0 per thousand impressions. */
    private static final double REVENUE = 0.001;

    private final String adUnitId;
    private final String creativeId = UUID.randomUUID().toString();

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Fixed for every ad here; AppLovin reports each impression's own revenue.
     */
    public double getRevenue() {
        return REVENUE;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
