package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

import app.core.AppContext;

/** The app's attribution calls, handed on to AppsFlyerLib. */
public class i_2 {

    public static void dn(String event) {
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, new HashMap<String, Object>());
    }

    public static void p(Map<String, String> values) {
        AppsFlyerLib.getInstance().setAdditionalData(new HashMap<String, Object>(values));
    }

    public static String pc() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext());
    }

    public static void a(String event, double amount, String sku, String orderId) {
        Map<String, Object> values = new HashMap<>();
        values.put("revenue", amount);
        values.put("sku", sku);
        values.put("orderId", orderId);
        AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event, values);
    }
}
