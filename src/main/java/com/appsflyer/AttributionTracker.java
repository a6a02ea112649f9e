/*
 * Static wrappers that fetch the AppsFlyerLib instance and pass the context from AppContext, so
 * callers need no context of their own.
 */
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

import app.core.AppContext;

/** The app's attribution calls, handed on to AppsFlyerLib. */
public class AttributionTracker {

    public static void logEvent(String event) {
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, new HashMap<String, Object>());
    }

    public static void setAdditionalData(Map<String, String> values) {
        // Copied into a new map because the library call takes Map<String, Object>, not
        // Map<String, String>.
        AppsFlyerLib.getInstance().setAdditionalData(new HashMap<String, Object>(values));
    }

    public static String getUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext());
    }

    public static void logPurchase(String event, double amount, String sku, String orderId) {
        Map<String, Object> values = new HashMap<>();
        // A purchase goes out as an ordinary event with three keys; amount is stored as a boxed
        // Double under revenue.
        values.put("revenue", amount);
        values.put("sku", sku);
        values.put("orderId", orderId);
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, values);
    }
}
