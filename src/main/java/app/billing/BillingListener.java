/*
 * Callbacks that Tracker relays from BillingManager2: errors, purchases split by kind, and the end
 * of init.
 */
package app.billing;

/** What the app hears from billing, through Tracker. */
public interface BillingListener {
    void onError(int errorCode);

    void onPurchaseJson(String json);

    void onPurchase(String json, String signature);

    void onInitComplete();
}
