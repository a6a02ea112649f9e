/*
 * One shared Gson instance serialises and parses the app's beans. Its naming strategy lets a
 * SerialName annotation rename a field in JSON, and it applies both when writing and when reading.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import annotation.SerialName;

/** JSON of the app's packets and beans, on Gson; a field is named by its SerialName when that is not empty. */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            SerialName name = field.getAnnotation(SerialName.class);
            // A missing or empty SerialName falls back to the Java field name, so an unannotated
            // field uid appears as "uid".
            return name != null && !name.value().isEmpty() ? name.value() : field.getName();
        }
    }).create();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
