/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client with itself as
 * the purchase listener and connects at once. Product details from querySkuDetails are cached in a
 * map, and price, description, subscription checks, flow launch and analytics all read that map
 * under a lock on it. Purchases from the flow, from refreshPurchases and from purchase history all
 * pass through onPurchasesUpdated into handlePurchase, which acknowledges subscriptions and
 * consumes other purchases before recording them and notifying the BillingListener. Work that
 * needs the service goes through runWhenReady, which reconnects first when the connected flag is
 * false.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.core.AppContext;
import util.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager2 implements PurchasesUpdatedListener {

	/**
	 * Held by setupResultCode until the first setup callback arrives, so getSetupResultCode can
	 * show that setup has not finished.
	 */
	public static final int NO_STATE = -1;

	private static final String TAG = StringDecoder.decode(new byte[]{}, "");

	private static final String UNUSED_TEXT = StringDecoder.decode(new byte[]{}, "");

	/**
	 * Product details keyed by SKU, filled only by querySkuDetails callbacks and overwritten entry
	 * by entry on repeat queries; every access in this class locks on the map itself.
	 */
	private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * Purchases confirmed by an acknowledge callback or a successful consume;
     * handlePurchasesResult clears it before a queried list is replayed.
     */
    private final Set<Purchase> ownedPurchases = new HashSet<>();
    private final Activity mActivity;
    private final BillingListener listener;
    private BillingClient billingClient;
    /**
     * Tokens passed to consumePurchase, created on the first call; tokens are only added, so a
     * token seen once makes every later call with it return early.
     */
    private Set<String> pendingSkus;
    /**
     * Set true by an OK setup and false on disconnect; runWhenReady reads it to decide whether to
     * reconnect.
     */
    private boolean connected;
    /**
     * Code from the latest setup callback, stored after the success runnable runs, so code inside
     * that runnable still sees the earlier value (NO_STATE on the first connect) and
     * isSetupSuccessful returns false there.
     */
    private int setupResultCode = NO_STATE;

    /**
     * Because this object is the client's listener, every purchase update arrives in
     * onPurchasesUpdated; listener.onConnected runs only when this first connection returns OK,
     * not on later reconnects.
     */
    public BillingManager2(Activity activity,
                           final BillingListener listener) {
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        mActivity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });

    }

    /**
     * Before any setup callback this compares NO_STATE (-1) with OK and returns false; launchFlow
     * depends on it.
     */
    boolean isSetupSuccessful() {
        return setupResultCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the store price string from the cached details, or an empty string when
     * querySkuDetails has not yet stored this SKU.
     */
    public String getPrice(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails details = skuDetails.get(sku);
                if (details != null) {
                    return details.getPrice();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getPrice, but returns jN of the cached details; an unknown SKU gives an empty
     * string.
     */
    public String getDescription(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails details = skuDetails.get(sku);
                if (details != null) {
                    return details.jN();
                }
            }
        }
        return "";
    }

    /**
     * Null means the SKU has not been loaded by querySkuDetails; reportPurchaseAnalytics skips
     * reporting in that case.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return skuDetails.get(sku);
            }
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        listener.onBillingError(responseCode);
        // Each purchase in an OK list is handled on its own, so one update can start several
        // acknowledge or consume calls.
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + result.getDebugMessage());
        }
    }

    /**
     * Returns false without contacting the store when the SKU is not cached, so querySkuDetails
     * must have delivered it first; the map lock is held while the flow is launched.
     */
    public boolean launchPurchaseFlow(String sku) {
        synchronized (skuDetails) {
            if (!skuDetails.containsKey(sku)) {
                return false;
            }
            return launchFlow(skuDetails.get(sku));
        }
    }

    /**
     * The boolean only says whether the purchase screen was launched; the purchase outcome arrives
     * later in onPurchasesUpdated.
     */
    public boolean launchFlow(SkuDetails skuDetails) {
        if (!isSetupSuccessful()) {
            return false;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        BillingResult result = billingClient.launchBillingFlow(mActivity, billingFlowParams);

        return (result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The client is ended and set to null only when it reports ready; later calls that use
     * billingClient expect it non-null, so this is meant to be the last call.
     */
    public void destroy() {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Matching OK results are put into the cache before the caller's listener runs, so that
     * listener can already use getPrice or launchPurchaseFlow for those SKUs; it is also called on
     * failure with the unchanged result.
     */
    public void querySkuDetails(final String skuType, final List<String> skuList,
                                final SkuDetailsResponseListener listener) {

        runWhenReady(new Runnable() {
            @Override
            public void run() {

                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skuList)
                        .setType(skuType);

                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            synchronized (skuDetails) {
                                for (SkuDetails details : skuDetailsList) {
                                    Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + details);
                                    skuDetails.put(details.getSku(), details);
                                }
                            }
                        }

                        // Here listener is the method parameter, which shadows the BillingListener
                        // field.
                        listener.onSkuDetailsResponse(result, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * A repeated token is logged and skipped; since tokens are never removed, a second attempt for
     * the same token is skipped even if the first consume failed.
     */
    public void consumePurchase(final String token, final String skuInfo) {

        if (pendingSkus == null) {
            pendingSkus = new HashSet<>();
        } else if (pendingSkus.contains(token)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        pendingSkus.add(token);

        // The raw response code, success or failure, is passed to onConsumed together with the
        // token the client returns.
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                listener.onConsumed(purchaseToken, result.getResponseCode());
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {

                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(token);
                billingClient.consumeAsync(consumeParams.build(), consumeListener);
            }
        });
    }

    public int getSetupResultCode() {
        return setupResultCode;
    }

    /**
     * Only PURCHASED purchases go on; any other state returns after the log, and the purchase is
     * handled when a later refresh replays it as purchased.
     */
    private void handlePurchase(final Purchase purchase) {
        it.PurchaseRecord ret = new it.PurchaseRecord();
        ret.uid = AppGlobals.userId;
        ret.sku = purchase.getSku();

        Log.d(TAG, String.format(
                StringDecoder.decode(new byte[]{}, ""),
                purchase.jF(), purchase.getPurchaseState(), purchase.jH()));

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Subscriptions are acknowledged, everything else is consumed
        if (isSubscription(purchase)) {
            // The acknowledge callback records the purchase and notifies the listener without
            // checking the result code; analytics run only when the order id is non-empty.
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    ownedPurchases.add(purchase);
                    listener.onPurchased(purchase);

                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        reportPurchaseAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });

        } else {
            // For consumables, recording, the listener call and analytics happen only on an OK
            // consume; a failed consume leaves the purchase unrecorded and the listener is not
            // called.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String outToken) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ownedPurchases.add(purchase);
                        listener.onPurchased(purchase);
                        reportPurchaseAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }
        Log.d(TAG,
				StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.jG());
    }

    /**
     * Cached details decide by their type; a SKU not yet cached falls back to a prefix test on the
     * SKU string.
     */
    public boolean isSubscription(final Purchase purchase) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetails.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    /**
     * Same rule as isSubscription, taking a bare SKU string instead of a Purchase.
     */
    public boolean isSubscriptionSku(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    /**
     * Returns on a non-OK result or after destroy; otherwise ownedPurchases is rebuilt by
     * replaying the list as an OK update, so queried purchases take the same
     * acknowledge-or-consume path as new ones.
     */
    private void handlePurchasesResult(Purchase.PurchasesResult result) {
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG,
                    StringDecoder.decode(new byte[]{}, "") + result.getResponseCode()
							+ StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        ownedPurchases.clear();
        BillingResult.Builder builder = BillingResult.newBuilder();
		builder.setResponseCode(BillingClient.BillingResponseCode.OK);
        onPurchasesUpdated(builder.build(), result.getPurchasesList());
    }

    /**
     * Uses billingClient directly, so the client must exist; any code other than OK counts as
     * unsupported and is logged.
     */
    public boolean isSubscriptionSupported() {
        BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
        }
        return (result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    /**
     * Runs on a connected client: a first query, then, when supported, a second whose list is
     * appended to the first only if it returned OK. The timing logs show milliseconds since
     * curTime.
     */
    public void refreshPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();

                Purchase.PurchasesResult purchases = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - curTime) + StringDecoder.decode(new byte[]{}, ""));

                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionPurchases = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - curTime) + StringDecoder.decode(new byte[]{}, ""));
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionPurchases.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionPurchases.getPurchasesList().size());

                    if (subscriptionPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchases.getPurchasesList().addAll(
                                subscriptionPurchases.getPurchasesList());
                    } else {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else {
                    if (purchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchases.getResponseCode());
                    }
                }
                // If the first query was not OK, handlePurchasesResult drops the merged list, even
                // when the second query succeeded.
                handlePurchasesResult(purchases);
            }
        });
    }

    /**
     * When skuType equals the string tested here and isSubscriptionSupported is false, it returns
     * without querying history.
     */
    public void queryPurchasesByType(final String skuType) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) {
                    return;
                }
                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {

                        try {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // History records are rebuilt as purchases from their JSON and signature
                                List<Purchase> purchaseList = new ArrayList<>();
                                for (PurchaseHistoryRecord record : records
                                ) {
                                    // Each history record becomes a Purchase from its JSON and
                                    // signature; a constructor failure is caught below and drops
                                    // the whole batch.
                                    purchaseList.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                                }
                                Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(result, purchaseList);
                                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + result + StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
                                // The replay clears ownedPurchases, so it is rebuilt from this
                                // history alone.
                                handlePurchasesResult(purchasesResult);
                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), result.getResponseCode(), result.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Each call registers a new state listener; executeOnSuccess runs only on OK, and on any other
     * code it is dropped and connected keeps its old value.
     */
    public void startConnection(final Runnable executeOnSuccess) {

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                setupResultCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset; the next runWhenReady call starts a new connection.
                connected = false;
            }
        });
    }

    /**
     * When not connected, the action becomes the success callback of a new connection and is not
     * run at all if that setup fails.
     */
    private void runWhenReady(Runnable action) {
        if (connected) {
            action.run();
        } else {
            startConnection(action);
        }
    }

    /**
     * Uses cached details for price and name, so a purchase whose SKU was never queried is not
     * reported; currencyType picks one of two event names.
     */
    private void reportPurchaseAnalytics(Purchase purchase, String currencyType) {
        if (purchase == null) {
            return;
        }

        SkuDetails product = getSkuDetails(purchase.getSku());
        if (product == null) {
            return;
        }

        String eventName = StringDecoder.decode(new byte[]{}, "");

        if (TextUtils.equals(currencyType, StringDecoder.decode(new byte[]{}, ""))) {
            eventName = StringDecoder.decode(new byte[]{}, "");
        }

        // The value from jL is divided by 1,000,000, so 1990000 gives 1.99.
        double moneyAmount = (double) product.jL() / 1000000;

        String skuName = product.jM();

        String orderId = purchase.getOrderId();

        //Appsflyer purchase event
        try {
            com.appsflyer.AttributionTracker.logPurchase(eventName, moneyAmount, skuName, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Optional class, looked up by reflection
        try {
            // Class and method are found at run time and called as static with a null receiver;
            // any lookup or call failure is caught and printed, so purchase handling goes on.
            Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = targetClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
            method.invoke(null, AppContext.getContext().getApplicationContext(), eventName, product.getPrice() + StringDecoder.decode(new byte[]{}, "") + skuName + StringDecoder.decode(new byte[]{}, "") + product.jL());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ErrorListener {

        void onError(int responseCode);
    }

    public interface BillingListener {

        /**
         * Receives the code of every purchase update, OK included, before its purchases are
         * handled.
         */
        void onBillingError(int responseCode);

        /**
         * Called after an acknowledge callback or after a successful consume in handlePurchase.
         */
        void onPurchased(Purchase purchase);

        /**
         * Called once, when the connection started by the constructor returns OK.
         */
        void onConnected();

        /**
         * Reports each consume started by consumePurchase, with the client's code whether it
         * succeeded or not.
         */
        void onConsumed(String purchaseToken, int responseCode);
    }
}
