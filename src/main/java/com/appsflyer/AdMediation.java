/*
 * Static shortcuts to AppLovinSdk for the given activity: one starts the SDK, the other opens its
 * mediation debugger screen.
 */
package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/** Starts the ad service and opens its mediation debugger. */
public class AdMediation {

    public static void initialize(Activity activity) {
        AppLovinSdk.getInstance(activity).initializeSdk();
    }

    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
