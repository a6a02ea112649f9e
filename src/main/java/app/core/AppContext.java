package app.core;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.StringDecoder;

public class AppContext{

    private static Application application;
    private static Map<String, String> extras = new HashMap<>();
    private static Set<String> extraKeys      = new HashSet<>();

    public static String stripKeyPrefix(String  key){
        return key.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void init(Application app){
        application = app;
    }

    public static Application getApplication(){
        return application;
    }

    public static void setExtras(Map<String, String> ex){
        if(ex != null) extras = ex;
    }

    public static Map<String, String> getExtras(){
        return extras;
    }

    public static Set<String> getExtraKeys(){
        return extraKeys;
    }

}
