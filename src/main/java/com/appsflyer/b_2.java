package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/** Starts the ad service and opens its mediation debugger. */
public class b_2 {

    public static void o(Activity activity) {
        AppLovinSdk.getInstance(activity).initializeSdk();
    }

    public static void p(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
