/*
 * Static facade over one BillingManager2. addListener must come first: it builds the manager with
 * an adapter that forwards non-OK errors and splits purchases into subscription JSON and signed
 * one-time purchases. setProducts then queries in-app and subscription SKUs one after the other
 * and reports init complete. Until a manager exists, every other call gives an empty or false
 * answer. A second addListener replaces both the manager and the listener.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

/** Holds the app's BillingManager2 and hands its callbacks on to a BillingListener. */
public class Tracker {
    private static BillingManager2 manager;
    private static BillingListener appListener;

    public static void addListener(Activity activity, final BillingListener listener) {
        appListener = listener;
        manager = new BillingManager2(activity, new BillingManager2.BillingListener() {
            @Override
            public void onBillingError(int responseCode) {
                // An OK code is not an error, so it is filtered out here.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    listener.onError(responseCode);
                }
            }

            @Override
            public void onPurchased(Purchase purchase) {
                // Subscriptions go out as JSON alone; other purchases go out with their signature.
                if (manager.isSubscription(purchase)) {
                    listener.onPurchaseJson(purchase.getOriginalJson());
                } else {
                    listener.onPurchase(purchase.getOriginalJson(), purchase.getSignature());
                }
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConsumed(String purchaseToken, int responseCode) {
            }
        });
    }

    /** Queries the consumables and the subscriptions, then tells the listener that init is complete. */
    public static void setProducts(String[] consumables, final String[] subscriptions) {
        if (manager == null) {
            return;
        }
        // Captured now, so a later addListener doesn't change who hears about this init.
        final BillingListener listener = appListener;
        // Subscriptions are queried only after the in-app query answers, so init completes after
        // both. For example, with no consumables and two subscriptions, the first step continues
        // at once and the second waits for its answer.
        querySkus(BillingClient.SkuType.INAPP, consumables, new Runnable() {
            @Override
            public void run() {
                querySkus(BillingClient.SkuType.SUBS, subscriptions, new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitComplete();
                    }
                });
            }
        });
    }

    private static void querySkus(String type, String[] skus, final Runnable then) {
        // A null or empty list skips the query but still continues the chain.
        if (skus == null || skus.length == 0) {
            then.run();
            return;
        }
        manager.querySkuDetails(type, Arrays.asList(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // Continues on any result, failed or not; the answer itself is not read here.
                then.run();
            }
        });
    }

    public static String getPrice(String sku) {
        return manager == null ? "" : manager.getPrice(sku);
    }

    public static String getCurrency(String sku) {
        SkuDetails details = manager == null ? null : manager.getSkuDetails(sku);
        // "" for an unknown SKU or when there is no manager.
        return details == null ? "" : details.getPriceCurrencyCode();
    }

    public static boolean launchBillingFlow(String sku) {
        return manager != null && manager.launchPurchaseFlow(sku);
    }

    public static void refreshBilling() {
        if (manager != null) {
            manager.refreshPurchases();
        }
    }

    public static boolean isConsumable(String sku) {
        // Anything that is not a subscription SKU counts as consumable, including SKUs never
        // queried.
        return manager != null && !manager.isSubscriptionSku(sku);
    }

    public static boolean isBillingInitSuccess() {
        return manager != null && manager.isSetupSuccessful();
    }

    public static void setUserId(String userId) {
        AppGlobals.userId = userId;
    }
}
