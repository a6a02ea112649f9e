// Stand-in for the Fyber ad SDK's ad spot type, which AdRequestInfo.getAdSpot gives for a spot id.
package com.fyber.inneractive.sdk.f.b0;

public class r_2 {

    public final String spotId;

    public r_2(String spotId) {
        this.spotId = spotId;
    }
}
