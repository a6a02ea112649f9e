package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase history listener. */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, java.util.List<PurchaseHistoryRecord> records);
}
