package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for AppLovin's SDK entry: one instance; initializing and the mediation debugger are logged. */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initializeSdk() {
        initialized = true;
        Log.d("AppLovinSdk", "initialized");
    }

    public void showMediationDebugger() {
        // Only logs, unlike AppLovin's SDK, which opens the mediation debugger screen.
        Log.d("AppLovinSdk", "mediation debugger: initialized=" + initialized);
    }
}
