/*
 * Bridges the billing library, the server session and the event bus for in-app purchases and
 * subscriptions. Purchase callbacks are checked against the campaign list held by StatsManager and
 * either sent to the server as order or package packets or kept as locally tracked subscriptions.
 * Signed purchase packets stay in a pending map, keyed by a field of their JSON, until a result
 * packet with code 200 or -1 removes them. The map is saved to a file on pause, merged back on
 * resume, and resent whenever billing reaches READY. A second file holds the owner names already
 * reported, so each owner is sent only once.
 */
package app.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ActiveItem;
import app.core.AppContext;
import com.appsflyer.JsonHelper;
import com.appsflyer.OrderItem;
import com.appsflyer.SkuDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsFacade;
import app.beans.CountResponse;
import app.beans.OrderResponse;
import app.beans.PackageResponse;
import app.billing.BillingListener;
import app.billing.Tracker;
import app.bridge.DelegatingLogger;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.config.UserInfoHolder;
import app.device.AppUtils;
import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import com.google.gson.reflect.TypeToken;
import app.session.ConnectionManager;
import app.session.SessionClient;
import util.StringDecoder;
import model.CampaignResponse;
import model.ShopResponse;
import protocol.ResultPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements EventListener, BillingListener {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static PurchaseManager instance;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * The last non-null shop item list read by refreshConfig; onInitComplete uses it to build
     * price lists, so it stays null until billing has reached READY with a remote config.
     */
    public ShopResponse.ShopItemList pendingConfig;
    /**
     * Signed purchase packets awaiting a server result, keyed by a field read from their JSON;
     * entries leave through handleResultEvent, retryPendingRequests or savePendingRequests.
     */
    private Map<String, PackageResponse> pendingRequests = new HashMap<>();
    /**
     * Campaigns whose validity had not ended when last refreshed, in order of last refresh;
     * pruneExpiredSubscriptions drops them once the server time passes their end.
     */
    private final List<CampaignResponse.Campaign> subscriptions = new LinkedList<>();

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * An owner is recorded as consumed only after sendPacket returns true, so a failed send leaves
     * it out of the set and a later call tries again; an owner already in the set sends nothing.
     */
    public void consumeBillingIapPurchase(String ownerName) {
        HashSet<String> consumedOwners = loadConsumedSet();
        if (!consumedOwners.contains(ownerName)) {
            CountResponse packet = new CountResponse();
            ((CountResponse.CountInfo) packet.data).owner = ownerName;
            if (SessionClient.getInstance().sendPacket(packet)) {
                consumedOwners.add(ownerName);
                storeConsumedSet(consumedOwners);
            }
        }
    }

    /**
     * Any read or parse failure, or a file that parses to null, gives an empty set, so callers
     * never need a null check.
     */
    private HashSet<String> loadConsumedSet() {
        try {
            String json = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> set = (HashSet) JsonHelper.getInstance().fromJson(json, new TypeToken<Set<String>>() {
            }.getType());
            if (set == null) {
                return new HashSet<>();
            }
            return set;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Overwrites the whole file with the given set; the boolean result is not read by any caller
     * here.
     */
    private boolean storeConsumedSet(HashSet<String> consumedOwners) {
        try {
            String json = JsonHelper.getInstance().toJson(consumedOwners);
            AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needed before any event or billing callback reaches this object; it adds the activity
     * listener and the three event bus subscriptions that onEvent handles.
     */
    public void register(Activity activity) {
        Tracker.addListener(activity, this);
        EventBus.getInstance().subscribe(this, EventType.PACKET_RECEIVED);
        EventBus.getInstance().subscribe(this, EventType.BILLING_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.SYNC_SUBSCRIPTIONS);
    }

    /**
     * validSeconds is multiplied by 1000 before the compare, e.g. 1700 becomes 1,700,000. Removing
     * before adding keeps one copy per campaign and moves it to the end of the list.
     */
    private void refreshSubscription(CampaignResponse.Campaign rec) {
        if (rec.validSeconds * 1000L >= ServerClock.getInstance().getServerTime()) {
            subscriptions.remove(rec);
            subscriptions.add(rec);
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + rec.id);
            return;
        }
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + rec.id);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onPurchaseJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // If this key is missing, getString throws, the catch below swallows it, and neither
            // submitPurchase nor refreshSubscription runs.
            String productId = root.getString(StringDecoder.decode(new byte[]{67, 23, 92, 87, 77, 91, 71, 44, 87}, ""));
            List<CampaignResponse.Campaign> subscriptions2 = null;
            if (!(StatsManager.getInstance().eventInfo == null || StatsManager.getInstance().eventInfo.campaigns == null)) {
                subscriptions2 = StatsManager.getInstance().eventInfo.campaigns;
            }
            // Purchases go to the server when no campaigns exist, when none matches the product
            // id, or when the match has expired; only a matching, unexpired campaign is refreshed
            // locally instead.
            if (subscriptions2 == null || subscriptions2.size() == 0) {
                submitPurchase(root);
            } else {
                CampaignResponse.Campaign camp = findSubscription(productId);
                if (camp == null) {
                    submitPurchase(root);
                } else if (camp.validSeconds * 1000L < ServerClock.getInstance().getServerTime()) {
                    submitPurchase(root);
                } else {
                    refreshSubscription(camp);
                }
            }
            // z is true exactly when the campaign list was absent or empty, the case where
            // submitPurchase ran without a lookup.
            boolean z = false;
            if (subscriptions2 == null || subscriptions2.size() == 0) {
                z = true;
            }
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchase(String packageName, String purchaseData) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The two callback arguments go on in the same order, so packageName is stored as
        // installTime and purchaseData as updateTime.
        submitSignedPurchase(packageName, purchaseData);
    }

    @Override
    public void onInitComplete() {
        if (this.pendingConfig != null) {
            // Only codes for which Tracker returns a non-empty price become SkuDetail entries, so
            // an item the billing library has not loaded is left out of the reported list.
            if (this.pendingConfig.newItems != null) {
                List<SkuDetail> items = new LinkedList<>();
                for (ShopResponse.ShopItem type : this.pendingConfig.newItems) {
                    String pri = Tracker.getPrice(type.code);
                    if (!TextUtils.isEmpty(pri)) {
                        SkuDetail sd = new SkuDetail();
                        sd.id = type.code;
                        sd.price = pri;
                        sd.currency = Tracker.getCurrency(type.code);
                        sd.type = StringDecoder.decode(new byte[]{}, "");
                        items.add(sd);
                    }
                }
                // Called even when no item had a price, in which case the list is empty.
                DelegatingLogger.getInstance().hasConsumablePurchases(items);
            }
            if (this.pendingConfig.hotItems != null) {
                List<SkuDetail> subs = new LinkedList<>();
                for (ShopResponse.ShopItem type2 : this.pendingConfig.hotItems) {
                    String pri2 = Tracker.getPrice(type2.code);
                    if (!TextUtils.isEmpty(pri2)) {
                        SkuDetail sd2 = new SkuDetail();
                        sd2.id = type2.code;
                        sd2.price = pri2;
                        sd2.currency = Tracker.getCurrency(type2.code);
                        sd2.type = StringDecoder.decode(new byte[]{}, "");
                        subs.add(sd2);
                    }
                }
                DelegatingLogger.getInstance().hasValidPurchases(subs);
            }
        }
    }

    /**
     * Only READY triggers work; every other connection state is ignored.
     */
    private void handleBillingState(ConnectionManager.ConnectionState newState) {
        switch (newState) {
            case READY:
                refreshConfig();
                return;
            default:
                return;
        }
    }

    private void refreshConfig() {
        ShopResponse.ShopItemList shopItemList;
        ShopResponse.ShopData remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
        // A missing config leaves pendingConfig at its earlier value instead of clearing it.
        if (remoteConfig == null || remoteConfig.info == null || remoteConfig.info.shopItemList == null) {
            shopItemList = null;
        } else {
            shopItemList = remoteConfig.info.shopItemList;
            this.pendingConfig = shopItemList;
        }
        if (shopItemList != null) {
            // Either array stays null when its list is null, and that null is passed on to
            // setProducts.
            String[] hot = null;
            if (shopItemList.hotItems != null) {
                hot = new String[shopItemList.hotItems.size()];
                for (int i = 0; i < shopItemList.hotItems.size(); i++) {
                    hot[i] = shopItemList.hotItems.get(i).code;
                }
            }
            String[] consumables = null;
            if (shopItemList.newItems != null) {
                consumables = new String[shopItemList.newItems.size()];
                for (int j = 0; j < shopItemList.newItems.size(); j++) {
                    consumables[j] = shopItemList.newItems.get(j).code;
                }
            }
            // Needs UserInfoHolder to hold user info by now, since uid is read without a null
            // check.
            Tracker.setUserId(UserInfoHolder.getInstance().getUserInfo().uid);
            Tracker.setProducts(consumables, hot);
        }
        // These two steps run even without a shop list, so pending signed purchases are resent on
        // every READY state.
        Tracker.refreshBilling();
        retryPendingRequests();
    }

    /**
     * Missing receipt fields default to empty strings. The first analytics event logs the attempt
     * and the second logs only a send that sendPacket accepted.
     */
    private void submitPurchase(JSONObject receipt) {
        AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderResponse packet = new OrderResponse();
        ((OrderResponse.OrderInfo) packet.data).orderId = receipt.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderResponse.OrderInfo) packet.data).packageName = receipt.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderResponse.OrderInfo) packet.data).startTime = receipt.optString(StringDecoder.decode(new byte[]{}, ""), "");
        ((OrderResponse.OrderInfo) packet.data).endTime = receipt.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (SessionClient.getInstance().sendPacket(packet)) {
            AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    private void submitSignedPurchase(String installedAppsJson, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PackageResponse packet = new PackageResponse();
        ((PackageResponse.PackageInfo2) packet.data).installTime = installedAppsJson;
        ((PackageResponse.PackageInfo2) packet.data).updateTime = signature;
        ((PackageResponse.PackageInfo2) packet.data).packageName = AppContext.getContext().getPackageName();
        // The packet is stored before sending so it can be resent if no result arrives. If the
        // JSON does not parse or the key is empty, it is sent once and never tracked.
        try {
            String key = new JSONObject(((PackageResponse.PackageInfo2) packet.data).installTime).optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(key)) {
                this.pendingRequests.put(key, packet);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (SessionClient.getInstance().sendPacket(packet)) {
            AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Linear search returning the first campaign whose id equals productId; TextUtils.equals also
     * treats two nulls as equal.
     */
    CampaignResponse.Campaign findSubscription(String productId) {
        List<CampaignResponse.Campaign> subscriptions2 = null;
        if (!(StatsManager.getInstance().eventInfo == null || StatsManager.getInstance().eventInfo.campaigns == null)) {
            subscriptions2 = StatsManager.getInstance().eventInfo.campaigns;
        }
        if (subscriptions2 == null || subscriptions2.size() == 0) {
            return null;
        }
        for (CampaignResponse.Campaign s : subscriptions2) {
            if (TextUtils.equals(s.id, productId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The object must be of the type each case casts to: a ResultPacket for PACKET_RECEIVED and a
     * ConnectionState for BILLING_STATE_CHANGED.
     */
    @Override
    public void onEvent(EventType eventType, Object object) {
        switch (eventType) {
            case PACKET_RECEIVED:
                dispatchEvent((ResultPacket) object);
                return;
            case BILLING_STATE_CHANGED:
                handleBillingState((ConnectionManager.ConnectionState) object);
                return;
            case SYNC_SUBSCRIPTIONS:
                syncSubscriptions();
                return;
            default:
                return;
        }
    }

    /**
     * Campaigns that Tracker calls consumable become ActiveItems with millisecond expiry and are
     * refreshed locally. The rest become OrderItems, unless their owner was already reported.
     */
    private void syncSubscriptions() {
        List<CampaignResponse.Campaign> subscriptions2 = null;
        if (!(StatsManager.getInstance().eventInfo == null || StatsManager.getInstance().eventInfo.campaigns == null)) {
            subscriptions2 = StatsManager.getInstance().eventInfo.campaigns;
        }
        // An empty but non-null list still runs, and the pruning below then drops every stored
        // owner.
        if (subscriptions2 != null) {
            List<ActiveItem> rcs = new LinkedList<>();
            List<OrderItem> subs = new LinkedList<>();
            HashSet<String> consumedOwners = loadConsumedSet();
            Set<String> owners = new HashSet<>();
            for (CampaignResponse.Campaign s : subscriptions2) {
                if (Tracker.isConsumable(s.id)) {
                    ActiveItem ss = new ActiveItem();
                    ss.id = s.id;
                    // Casting to long before multiplying keeps large second counts from
                    // overflowing int, e.g. 3,000,000 seconds gives 3,000,000,000 ms.
                    ss.expireTime = ((long) s.validSeconds) * 1000;
                    rcs.add(ss);
                    refreshSubscription(s);
                } else {
                    owners.add(s.ownerName);
                    if (!consumedOwners.contains(s.ownerName)) {
                        OrderItem se = new OrderItem();
                        se.id = s.id;
                        se.orderId = s.ownerName;
                        subs.add(se);
                    }
                }
            }
            // Keeps only owners still present in the current campaign list, so the stored set
            // cannot grow past the campaigns the server last sent.
            Iterator<String> cos = consumedOwners.iterator();
            while (cos.hasNext()) {
                if (!owners.contains(cos.next())) {
                    cos.remove();
                }
            }
            // Written back even when nothing was removed.
            storeConsumedSet(consumedOwners);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            DelegatingLogger.getInstance().hasSubscriptionRecords(subs);
            DelegatingLogger.getInstance().hasValidOrders(rcs);
        }
    }

    private void dispatchEvent(ResultPacket packet) {
        String type = packet.type;
        // Packet types are matched by hash first, then by their decoded name.
        switch (type.hashCode()) {
            // Every case returns whether or not equals matched, so a hash collision with a
            // different string does nothing.
            case -181021032:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    handleAckEvent(packet);
                }
                return;
            case 1055950126:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    handleStatusEvent(packet);
                }
                return;
            case -2143118239:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    pruneExpiredSubscriptions(packet.body);
                }
                return;
            case 2058727989:
                if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    handleResultEvent(packet);
                }
                return;
            default:
                return;
        }
    }

    private void handleAckEvent(ResultPacket packet) {
        try {
            if (new JSONObject(packet.body).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * id stays -1 when the key is absent, so the analytics event fires only when the field is
     * present and equals 0.
     */
    private void handleStatusEvent(ResultPacket packet) {
        try {
            JSONObject root = new JSONObject(packet.body);
            if (root.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = root.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                int id = -1;
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    id = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                }
                if ((id == 0 ? 1 : 0) != 0) {
                    AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Code 200 logs success and clears the pending entry, and -1 clears it without analytics. Any
     * other code, or a missing order id, leaves the entry to be resent on the next READY state.
     */
    private void handleResultEvent(ResultPacket packet) {
        try {
            JSONObject root = new JSONObject(packet.body);
            if (root.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject data = root.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (code == 200) {
                        AnalyticsFacade.logIntEventWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String orderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            this.pendingRequests.remove(orderId);
                        }
                    } else if (code == -1) {
                        String orderId2 = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(orderId2)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            this.pendingRequests.remove(orderId2);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Iterates a copy, because submitSignedPurchase puts the packet back into pendingRequests
     * under its key, and changing the live map while iterating it would throw
     * ConcurrentModificationException. it.remove only shrinks the copy.
     */
    private void retryPendingRequests() {
        if (this.pendingRequests != null && !this.pendingRequests.isEmpty()) {
            Iterator<Map.Entry<String, PackageResponse>> it = new HashMap<>(this.pendingRequests).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PackageResponse> en = it.next();
                this.pendingRequests.remove(en.getKey());
                PackageResponse packet = (PackageResponse) en.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                submitSignedPurchase(((PackageResponse.PackageInfo2) packet.data).installTime, ((PackageResponse.PackageInfo2) packet.data).updateTime);
                it.remove();
            }
        }
    }

    /**
     * Merges the saved map into the current one, so entries for keys added since the last save are
     * replaced by the saved packets. Read errors are ignored.
     */
    private void loadPendingRequests() {
        try {
            String json = AppUtils.readFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(json)) {
                HashMap<String, PackageResponse> temps = (HashMap) JsonHelper.getInstance().fromJson(json, new TypeToken<HashMap<String, PackageResponse>>() {
                }.getType());
                if (temps != null && !temps.isEmpty()) {
                    this.pendingRequests.putAll(temps);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The map is cleared only after a non-empty JSON string is written, so a failed serialization
     * keeps the entries in memory.
     */
    private void savePendingRequests() {
        try {
            if (this.pendingRequests != null) {
                String json = JsonHelper.getInstance().toJson(this.pendingRequests);
                if (!TextUtils.isEmpty(json)) {
                    AppUtils.writeFile(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), json, true);
                    this.pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns early only when the body is JSON containing the checked key; a body that fails to
     * parse still leads to pruning.
     */
    private void pruneExpiredSubscriptions(String body) {
        try {
            if (new JSONObject(body).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        Iterator<CampaignResponse.Campaign> it = this.subscriptions.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            if (((long) it.next().validSeconds) * 1000 < ServerClock.getInstance().getServerTime()) {
                it.remove();
                changed = true;
            }
        }
        // Billing is refreshed only when at least one campaign was removed.
        if (changed) {
            Tracker.refreshBilling();
        }
    }

    public boolean isBillingInitSuccess() {
        return Tracker.isBillingInitSuccess();
    }

    /**
     * Pairs with onPause: packets saved and cleared on pause are loaded back here.
     */
    public void onResume(Activity context) {
        loadPendingRequests();
    }

    public void onPause(Activity context) {
        savePendingRequests();
    }
}
