/*
 * Static helpers over a single private SharedPreferences file, plus small JSON setters. The
 * preferences object is created on the first access that passes a non-null Context, named from the
 * package name plus a decoded suffix, and cached; later calls reuse it whatever Context they pass.
 * Every writer calls commit, so each put blocks until the value is written. All getters and
 * setters treat a null Context as a no-op and return the default. The putJson helpers catch
 * JSONException and print its stack trace instead of throwing.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

/**
 * The lint warning about preferring apply is suppressed because every write here calls commit
 * synchronously.
 */
@SuppressLint("ApplySharedPref")
public class Prefs {

    private static SharedPreferences sharedPrefs;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (sharedPrefs == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sharedPrefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    public static void putInt(Context context, String key, int value) {
        // With a null context the write is dropped silently.
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putInt(key, value)
                .commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putFloat(key, value)
                .commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putLong(key, value)
                .commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putString(key, value)
                .commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getPrefs(context)
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue without touching storage when the context is null.
        if (context == null) return defValue;
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getFloat(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * defValue must be non-null whenever the context is non-null, because it is unboxed to call
     * getBoolean and a null would throw NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the app's flags; unlike the other methods, this one has
        // no null guard, so a null context throws.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    
    /**
     * Accepts any value JSONObject.put takes; a JSONException is printed, not thrown, so the
     * caller can't tell that the put failed.
     */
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
    /**
     * A NaN or infinite value makes put throw; the exception is printed and the key is left unset.
     */
    public static void putJsonDouble(JSONObject json, String key, double value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
