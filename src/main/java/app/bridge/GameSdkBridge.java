/*
 * Exposes static entry points that the game's script layer calls through LayaAir, and routes each
 * call to a singleton for ads, analytics, billing, device info, vibration or server sync. Calls
 * that show or change UI, ads, Umeng events or vibration are posted to the handler from
 * AppContext.getHandler, so they run on that handler's thread and not on the caller's. Queries run
 * at once and either return their value or push it back to script with
 * ExportJavaFunction.CallBackToJS. The only state held here is the log tag; init writes the
 * initialized flag on the SdkContext that SdkContext.getContext returns. Most overloads without an
 * immediate flag delegate with immediate set to false.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import app.core.AppContext;
import com.appsflyer.JsonHelper;
import com.umeng.analytics.MobclickAgent;

import app.analytics.AnalyticsFacade;
import app.billing.Tracker;
import app.config.UserInfoHolder;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.device.LaunchMaskOverlay;
import app.device.VibrationHelper;
import app.purchase.PurchaseManager;
import app.purchase.ServerClock;
import app.purchase.SyncManager;
import util.StringDecoder;
import ads.AdFacade;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSdkBridge {
    /**
     * Log tag for every method in this class, produced once at class load by StringDecoder.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    
    /**
     * Marks the SDK as ready and then, after a short delay, removes the launch overlay and
     * releases log output that was held back.
     */
    public static void init(String rewardData) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        // The flag is set at once, before the delayed runnable runs, so code that checks it sees
        // the SDK as ready before the overlay has faded.
        SdkContext.getContext().initialized = true;
        // The 10 ms delay puts the fade and the flush after whatever is already queued on the
        // handler.
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchMaskOverlay.getInstance().fadeOut();
                DelegatingLogger.getInstance().flushPending();
            }
        }, 10L);
    }
    
    public static void onLoginSuccess(final String token, final String serverUrl) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AnalyticsFacade.onLoginSuccess(token, serverUrl);
    }
    
    /**
     * Runs on the caller's thread and returns AdFacade's answer directly.
     */
    public static boolean hasRewardedVideoAd(final String sceneId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdFacade.getInstance().hasRewardedVideo(sceneId);
    }
    
    /**
     * Same check as hasRewardedVideoAd, but the result goes to target through CallBackToJS under a
     * name from StringDecoder instead of being returned.
     */
    public static void callbackHasRewardedVideo(final Object target, final String placementId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final boolean hasRewardedVideo = AdFacade.getInstance().hasRewardedVideo(placementId);
        ExportJavaFunction.CallBackToJS(target, StringDecoder.decode(new byte[]{}, ""), hasRewardedVideo);
    }
    
    /**
     * Posts to the handler and returns at once; any show result comes back later through the ad
     * layer's own callbacks, not from this method.
     */
    public static void showRewardedVideoAd(final String placementId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().showRewardedVideo(placementId);
            }
        });
    }
    
    public static boolean hasInterstitialAd(final String placementId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdFacade.getInstance().hasInterstitialAd(placementId);
    }
    
    public static void callbackHasInterstitialAd(final Object target, final String placementId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final boolean hasInterstitialAd = AdFacade.getInstance().hasInterstitialAd(placementId);
        ExportJavaFunction.CallBackToJS(target, StringDecoder.decode(new byte[]{}, ""), hasInterstitialAd);
    }
    
    public static void showInterstitialAd(final String placementId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().showInterstitialAd(placementId);
            }
        });
    }
    
    /**
     * align is passed to AdFacade.showBannerAd as given; nothing here checks its range.
     */
    public static void showBannerAd(final int align) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().showBannerAd(align);
            }
        });
    }
    
    /**
     * Posted like the show calls, so a dismiss queued after a show runs after it on the same
     * handler.
     */
    public static void dismissBannerAd() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().destroyBanner();
            }
        });
    }
    
    public static void logEvent(final String name) {
        logEvent(name, false);
    }
    
    /**
     * Sends a counter event with a fixed value of 1; immediate is handed on to AnalyticsFacade
     * unchanged.
     */
    public static void logEvent(final String name, final boolean immediate) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + immediate);
        // A name equal to this decoded constant is dropped before it reaches AnalyticsFacade,
        // though it has already been logged.
        if (StringDecoder.decode(new byte[]{}, "").equals(name)) {
            return;
        }
        AnalyticsFacade.logIntEventWithFlag(name, 1, immediate);
    }
    
    public static void logEventStatus(final String name, final String param) {
        logEventStatus(name, param, false);
    }
    
    public static void logEventStatus(final String name, final String param, final boolean immediate) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + param + StringDecoder.decode(new byte[]{}, "") + immediate);
        if (StringDecoder.decode(new byte[]{}, "").equals(name)) {
            return;
        }
        AnalyticsFacade.logStringEventWithFlag(name, param, immediate);
    }
    
    public static void logEventNormal(final String name, final String json) {
        logEventNormal(name, json, false);
    }
    
    /**
     * Parses json into a HashMap<String, Object> with JsonHelper and logs it as a map event.
     */
    public static void logEventNormal(final String name, final String json, final boolean immediate) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + immediate);
        // Null or empty json is reported through Log.e and nothing is sent.
        if (TextUtils.isEmpty(json)) {
            Log.e(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // If parsing or logging throws, the stack trace is printed and the event is lost; the
        // exception does not reach the caller.
        try {
            AnalyticsFacade.logMapEventWithFlag(name, JsonHelper.getInstance().fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType()), immediate);
        }
        catch (Exception t) {
            t.printStackTrace();
        }
    }
    
    public static void logEventNormal(final String name, final Map<String, Object> param) {
        logEventNormal(name, param, false);
    }
    
    /**
     * Unlike the json overload, this one does no empty or null check and passes map straight to
     * AnalyticsFacade.
     */
    public static void logEventNormal(final String name, final Map<String, Object> map, final boolean immediate) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + immediate);
        AnalyticsFacade.logMapEventWithFlag(name, map, immediate);
    }
    
    /**
     * Only writes the flag to the log; no logging level is changed here.
     */
    public static void setLogDebug(final boolean debug) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + debug);
    }
    
    public static void reportError(final String message) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        com.appsflyer.ErrorReporter.reportError(message);
    }
    
    /**
     * Umeng event calls are posted to the handler and given the context from
     * AppContext.getContext.
     */
    public static void onEvent(final String id) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), id);
            }
        });
    }
    
    public static void onEvent(final String id, final String label) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AppContext.getContext(), id, label);
            }
        });
    }
    
    /**
     * Parses json with AppUtils.parseJsonMap; when that returns null, nothing is posted and the
     * event is dropped.
     */
    public static void onEventMap(final String id, final String json) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map values = AppUtils.parseJsonMap(json);
        if (values != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), id, values);
                }
            });
        }
    }
    
    public static void onEventMap(final String id, final Map<String, String> map) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        if (map != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(AppContext.getContext(), id, map);
                }
            });
        }
    }
    
    /**
     * Unlike onEventMap, a json that parses to null still sends the event, with an empty map and
     * the given du.
     */
    public static void onEventValue(final String id, final String json, final int du) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, String> parsed = AppUtils.parseJsonMap(json);
        Map<String, String> map;
        // For example, if parseJsonMap returns null for json, map becomes a new empty HashMap and
        // onEventValue(id, {}, du) posts the event.
        if (parsed == null) {
            map = new HashMap<String, String>();
        }
        else {
            map = parsed;
        }
        onEventValue(id, map, du);
    }
    
    public static void onEventValue(final String id, final Map<String, String> map, final int du) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        // A null map is ignored; the json overload never passes null because it substitutes an
        // empty map.
        if (map != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEventValue(AppContext.getContext(), id, map, du);
                }
            });
        }
    }
    
    /**
     * Writes the script's message to the verbose log unchanged.
     */
    public static void gameLog(final String message) {
        Log.v(GameSdkBridge.TAG, message);
    }
    
    /**
     * Synchronous query of PurchaseManager's billing init state; callbackBillingInitSuccess sends
     * the same value back to script instead of returning it.
     */
    public static boolean isBillingInitSuccess() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return PurchaseManager.getInstance().isBillingInitSuccess();
    }
    
    public static void callbackBillingInitSuccess(final Object target) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final boolean billingInitSuccess = PurchaseManager.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(target, StringDecoder.decode(new byte[]{}, ""), billingInitSuccess);
    }
    
    /**
     * Starts a purchase through Tracker rather than PurchaseManager, which handles consumption
     * below.
     */
    public static void launchBillingFlow(final String skuId) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + skuId);
        Tracker.launchBillingFlow(skuId);
    }
    
    public static void consumeBillingIapPurchase(final String payload) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + payload);
        PurchaseManager.getInstance().consumeBillingIapPurchase(payload);
    }
    
    public static boolean isNetworkAvailable() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return DeviceInfo.isNetworkConnected(AppContext.getContext());
    }
    
    /**
     * Builds a code from the app resources' configuration locale, not from Locale.getDefault as
     * countryCode does.
     */
    public static String countryLanguageCode() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        String value = AppContext.getContext().getResources().getConfiguration().locale.toString();
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + value);
        if (!TextUtils.isEmpty(value)) {
            // One decoded substring is replaced with another before splitting, so the split below
            // works on the replaced text.
            value = value.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            final String[] split = value.split(StringDecoder.decode(new byte[]{}, ""));
            // When splitting gives three or more pieces, only the first two are kept and joined
            // with a decoded separator; one or two pieces leave value as it was after the replace.
            if (split.length > 2) {
                value = split[0] + StringDecoder.decode(new byte[]{}, "") + split[1];
            }
        }
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + value);
        return value;
    }
    
    /**
     * Locale.getCountry returns an empty string when the default locale has no country, and that
     * empty string is returned as it is.
     */
    public static String countryCode() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final String country = Locale.getDefault().getCountry();
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + country);
        return country;
    }
    
    /**
     * Returns whatever UserInfoHolder.getStoredId gives, including null, after logging it.
     */
    public static String ipCountryCode() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final String storedId = UserInfoHolder.getInstance().getStoredId();
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, "") + storedId);
        return storedId;
    }
    
    /**
     * Reads the same ServerClock value as serverTimeMillisLong, returned as a double.
     */
    public static double serverTimeMillis() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return ServerClock.getInstance().getServerTime();
    }
    
    public static long serverTimeMillisLong() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        return ServerClock.getInstance().getServerTime();
    }
    
    /**
     * Uses the activity held in SdkContext; any exception from the debugger call is printed and
     * not passed on.
     */
    public static void showMediationDebugger() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            com.appsflyer.AdMediation.showMediationDebugger(SdkContext.getContext().activity);
        }
        catch (Exception t) {
            t.printStackTrace();
        }
    }
    
    /**
     * No log call here; the vibration is posted to the handler with duration and amplitude passed
     * through as given.
     */
    public static void vibrateOneShot(final int duration, final int amplitude) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(AppContext.getContext(), duration, amplitude);
            }
        });
    }
    
    /**
     * json and repeat go to VibrationHelper.vibrateJson unchanged; this method does not parse
     * them.
     */
    public static void vibrateWaveform(final String json, final int repeat) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateJson(AppContext.getContext(), json, repeat);
            }
        });
    }
    
    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancel(AppContext.getContext());
            }
        });
    }
    
    /**
     * Reads an array of integers from result under a decoded key and asks SyncManager to delete
     * those ids.
     */
    public static void pMaxGetConfig(final String result) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        final List<Integer> list = new ArrayList<>();
        try {
            final JSONArray jsonArray = new JSONObject(result).getJSONArray(StringDecoder.decode(new byte[]{87, 10, 95, 83, 103, 93, 80, 22}, ""));
            for (int i = 0; i < jsonArray.length(); ++i) {
                // The cast fails on any element that is not an Integer; the exception is caught,
                // and the ids added before it are kept. For example, [3, 7, "x"] leaves [3, 7].
                list.add((Integer) jsonArray.get(i));
            }
        }
        catch (Exception t) {
            t.printStackTrace();
        }
        // An empty list, from an empty array or from bad JSON before any element was read, sends
        // no delete request.
        if (list.size() > 0) {
            SyncManager.getInstance().requestDelete(list);
        }
    }
    
    /**
     * Packs value, and s when it is not empty, into a map under two decoded keys and sends it to
     * SyncManager.requestLog with level.
     */
    public static void pMaxCreate(final int level, final String value, final String s) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            final Map<String, String> extra = new HashMap<>();
            extra.put(StringDecoder.decode(new byte[]{}, ""), value);
            // A null or empty s leaves its key out of the map instead of storing an empty value.
            if (!TextUtils.isEmpty(s)) {
                extra.put(StringDecoder.decode(new byte[]{}, ""), s);
            }
            SyncManager.getInstance().requestLog(level, extra);
        }
        catch (Exception t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Passes type and data to SyncManager.requestEvent; any exception is printed and not passed to
     * the caller.
     */
    public static void stuffCreate(final int type, final String data) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            SyncManager.getInstance().requestEvent(type, data);
        }
        catch (Exception t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Calls SyncManager.requestAll with no filter.
     */
    public static void clearPendingStuff() {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        SyncManager.getInstance().requestAll();
    }
    
    /**
     * Passes id to SyncManager.restoreItem.
     */
    public static void orderHistory(final String id) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        SyncManager.getInstance().restoreItem(id);
    }
    
    /**
     * Passes id to SyncManager.restoreList rather than restoreItem, which orderHistory uses.
     */
    public static void updateOrderState(final String id) {
        Log.v(GameSdkBridge.TAG, StringDecoder.decode(new byte[]{}, ""));
        SyncManager.getInstance().restoreList(id);
    }
}
