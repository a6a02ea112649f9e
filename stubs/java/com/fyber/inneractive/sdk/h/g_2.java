// Stand-in for the Fyber ad SDK's ad unit type, which AdRequestInfo.getAdUnit gives for a spot id.
package com.fyber.inneractive.sdk.h;

public class g_2 {

    public final String spotId;

    public g_2(String spotId) {
        this.spotId = spotId;
    }
}
