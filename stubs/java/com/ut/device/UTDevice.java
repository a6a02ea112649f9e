package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/** Stand-in for UTDevice: the device's utdid, a random id made once and kept in the app's prefs. */
public class UTDevice {
    public static String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdevice", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            prefs.edit().putString("utdid", utdid).apply();
            Log.d("UTDevice", "new utdid " + utdid);
        }
        return utdid;
    }
}
