/*
 * Static holder for process-wide Android state: the Application stored by init, a main-thread
 * Handler created lazily, and a shared map and set of extra string values.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.StringDecoder;

public class AppContext{

    private static Application application;
    private static Handler handler;
    private static Map<String, String> extras = new HashMap<>();
    private static Set<String> extraKeys      = new HashSet<>();

    /**
     * Removes every occurrence of a decoded string from the key; the key must not be null.
     */
    public static String stripKeyPrefix(String  key){
        return key.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void init(Application app){
        // Must run first, since getApplication and getContext return null until it does.
        application = app;
    }

    public static Application getApplication(){
        return application;
    }

    public static Context getContext(){
        return application;
    }

    public static Handler getHandler(){
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void setExtras(Map<String, String> ex){
        // A null map is ignored and the previous map kept; a non-null map is stored by reference,
        // not copied.
        if(ex != null) extras = ex;
    }

    public static Map<String, String> getExtras(){
        return extras;
    }

    public static Set<String> getExtraKeys(){
        return extraKeys;
    }

}
