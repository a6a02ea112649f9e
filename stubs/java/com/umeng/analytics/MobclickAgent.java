package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng's analytics agent: logs each event and error it is given. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        // Here and below, events are only logged, unlike Umeng's agent, which records them and
        // sends them to its servers.
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d(TAG, "event " + eventId + " " + values);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        Log.d(TAG, "event " + eventId + " " + values + " value " + value);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error " + error);
    }
}
