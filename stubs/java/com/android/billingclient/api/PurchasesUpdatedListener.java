package com.android.billingclient.api;

/** Stand-in for Play Billing's purchases listener: the end of a purchase flow, or a purchase a test hands over. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
