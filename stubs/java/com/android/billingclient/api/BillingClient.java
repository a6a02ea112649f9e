package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's client. It answers unpaid: connecting is OK; product details come
 * from the catalog file (stubs/data/billing-catalog.json under the working directory); a purchase
 * flow ends USER_CANCELED; it holds a purchase only when a test's own call hands one over
 * (holdPurchase), and then consumes or acknowledges it. Callbacks run on the main thread.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final List<Purchase> held = new ArrayList<>();
    private static BillingClient current;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored and no Play service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test's own call: the user has bought this. The stand-in holds it and tells the connected client. */
    public static void holdPurchase(Purchase purchase) {
        synchronized (held) {
            held.add(purchase);
        }
        BillingClient client = current;
        if (client != null) {
            post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
    }

    /**
     * Always succeeds on the next main-loop turn and sets ready at once;
     * onBillingServiceDisconnected is never called, unlike Play Billing.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        current = this;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        if (current == this) {
            current = null;
        }
    }

    /** Every feature is supported. */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalog()) {
            if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * No purchase screen opens: the call returns OK and the listener always gets USER_CANCELED
     * with null purchases; only holdPurchase delivers a purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "purchase flow for " + params.skuDetails + ": the user cancels");
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /** The held purchases of this type; the list may be added to. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), heldOfType(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : heldOfType(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = heldWithToken(params.purchaseToken);
        synchronized (held) {
            held.remove(purchase);
        }
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> consumeListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = heldWithToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> ackListener.onAcknowledgePurchaseResponse(result(code)));
    }

    /**
     * Reread on every query; a missing or malformed file throws IllegalStateException from the
     * caller instead of giving an error response code.
     */
    private static List<SkuDetails> catalog() {
        String path = "stubs/data/billing-catalog.json";
        try {
            JSONArray entries = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            List<SkuDetails> list = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                list.add(new SkuDetails(entries.getJSONObject(i)));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing catalog " + path, e);
        }
    }

    private static List<Purchase> heldOfType(String skuType) {
        List<Purchase> list = new ArrayList<>();
        List<SkuDetails> catalog = catalog();
        synchronized (held) {
            for (Purchase purchase : held) {
                for (SkuDetails details : catalog) {
                    if (details.getSku().equals(purchase.getSku()) && details.getType().equals(skuType)) {
                        list.add(purchase);
                    }
                }
            }
        }
        return list;
    }

    private static Purchase heldWithToken(String token) {
        synchronized (held) {
            for (Purchase purchase : held) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 7;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /** Pending purchases are allowed (the stand-in makes none). */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here, so a null listener passes; Play Billing's build() throws
         * without a listener or without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
