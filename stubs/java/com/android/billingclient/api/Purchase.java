package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase: a receipt (JSON with productId, orderId, purchaseToken,
 * purchaseState, purchaseTime, packageName) and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject receipt;
    /**
     * Starts false whatever the receipt holds and is set by BillingClient here; Play Billing reads
     * the receipt's acknowledged key.
     */
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.receipt = new JSONObject(originalJson);
    }

    public String getSku() {
        return receipt.optString("productId");
    }

    public String getOrderId() {
        return receipt.optString("orderId");
    }

    public String getPurchaseToken() {
        return receipt.optString("purchaseToken");
    }

    /** A PurchaseState. */
    public int getPurchaseState() {
        // The raw receipt value, 0 if missing; Play Billing maps it and defaults to PURCHASED.
        return receipt.optInt("purchaseState");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** When it was bought, in ms. */
    public long jF() {
        return receipt.optLong("purchaseTime");
    }

    /** Whether it has been acknowledged. */
    public boolean jG() {
        return acknowledged;
    }

    /** The package of the app it was bought in. */
    public String jH() {
        return receipt.optString("packageName");
    }

    @Override
    public String toString() {
        return originalJson;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
