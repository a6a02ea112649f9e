// Stand-in for the Fyber (Inneractive) ad SDK's entry point: what app.ads.AdSdk calls of it.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {

    private static final String VERSION = "0.1-stand-in";

    /** Nothing to set up here: the stand-in only notes the app it serves. */
    public static void initialize(Context context, String appId) {
        Log.i("InneractiveAdManager", "initialize app " + appId + " (" + context.getPackageName() + ")");
    }

    public static String getVersion() {
        // A fixed value, unlike Fyber's SDK, which reports its own version.
        return VERSION;
    }
}
