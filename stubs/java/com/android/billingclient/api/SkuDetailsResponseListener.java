package com.android.billingclient.api;

/** Stand-in for Play Billing's product details listener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, java.util.List<SkuDetails> skuDetailsList);
}
