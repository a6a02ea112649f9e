// Stand-in for the Fyber ad SDK's configuration: it holds the ad server's URL (K.v) that AdSdk.create sets.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {

    public static final IAConfigManager K = new IAConfigManager();

    /** The ad server's URL. */
    public String v;
}
