// Stand-in for the Fyber ad SDK's logger: only its level (an android.util.Log priority), set by AdSdk.create.
package com.fyber.inneractive.sdk.util;

public class IAlog {

    public static int a;
}
