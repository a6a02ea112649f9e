package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/** Stand-in for AppsFlyer's attribution library: logs what it is given; its uid is made once and kept in the app's prefs. */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, ?> values) {
        // Only logs, unlike AppsFlyer's library, which sends the event to its servers.
        Log.d(TAG, "event " + eventName + " " + values);
    }

    public void setAdditionalData(Map<String, ?> data) {
        Log.d(TAG, "additional data " + data);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
