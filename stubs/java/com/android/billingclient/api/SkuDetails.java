package com.android.billingclient.api;

import org.json.JSONObject;

/** Stand-in for Play Billing's product details: one entry of the catalog file (see BillingClient). */
public class SkuDetails {
    private final JSONObject entry;

    SkuDetails(JSONObject entry) {
        this.entry = entry;
    }

    /**
     * Reads the catalog's own keys (sku, currency, priceMicros), not Play Billing's (productId,
     * price_currency_code, price_amount_micros).
     */
    public String getSku() {
        return entry.optString("sku");
    }

    /** "inapp" or "subs". */
    public String getType() {
        return entry.optString("type");
    }

    /** The formatted price, e.g. "$0.99". */
    public String getPrice() {
        return entry.optString("price");
    }

    public String getPriceCurrencyCode() {
        return entry.optString("currency");
    }

    /** The price in millionths of the currency unit. */
    public long jL() {
        return entry.optLong("priceMicros");
    }

    /** The product's title. */
    public String jM() {
        return entry.optString("title");
    }

    /** The product's description. */
    public String jN() {
        return entry.optString("description");
    }

    @Override
    public String toString() {
        return entry.toString();
    }
}
