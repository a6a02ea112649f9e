package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

@SuppressLint("ApplySharedPref")
public class Prefs {

    private static SharedPreferences sharedPrefs;

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    public static void putInt3(Context context, String clavePrefe, int valorPrefe) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putInt(clavePrefe, valorPrefe)
                .commit();
    }

    public static void putFloat3(Context context, String clavePrefe, float valorPrefe) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putFloat(clavePrefe, valorPrefe)
                .commit();
    }

    public static void putLong3(Context context, String clavePrefe, long valorPrefe) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putLong(clavePrefe, valorPrefe)
                .commit();
    }

    public static void putString3(Context context, String clavePrefe, String valorPrefe) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putString(clavePrefe, valorPrefe)
                .commit();
    }

    public static void putBoolean3(Context context, String clavePrefe, boolean valorPrefe) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putBoolean(clavePrefe, valorPrefe)
                .commit();
    }

    public static int getInt3(Context context, String clavePrefe, int valorPreferePorDefecto) {
        if (context == null) return valorPreferePorDefecto;
        return getPrefs(context).getInt(clavePrefe, valorPreferePorDefecto);
    }

    public static float getFloat3(Context context, String clavePrefe, float valorPreferePorDefecto) {
        if (context == null) return valorPreferePorDefecto;
        return getPrefs(context).getFloat(clavePrefe, valorPreferePorDefecto);
    }

    public static long getLong3(Context context, String clavePrefe, long valorPreferePorDefecto) {
        if (context == null) return valorPreferePorDefecto;
        return getPrefs(context).getLong(clavePrefe, valorPreferePorDefecto);
    }

    public static String getString3(Context context, String clavePrefe, String valorPreferePorDefecto) {
        if (context == null) return valorPreferePorDefecto;
        return getPrefs(context).getString(clavePrefe, valorPreferePorDefecto);
    }

    public static Boolean getBoolean3(Context context, String clavePrefe, Boolean valorPreferePorDefecto) {
        if (context == null) return valorPreferePorDefecto;
        return getPrefs(context).getBoolean(clavePrefe, valorPreferePorDefecto);
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    
    public static void putJson(JSONObject json, String key, Object value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonString(JSONObject json, String key, String value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonBoolean(JSONObject json, String key, boolean value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonLong(JSONObject json, String key, long value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonInt(JSONObject json, String key, int value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void putJsonDouble(JSONObject json, String key, double value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
