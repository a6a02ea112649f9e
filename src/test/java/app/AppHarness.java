package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.ActiveItem;
import com.appsflyer.OrderItem;
import com.appsflyer.SkuDetail;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ads.BannerManager;
import ads.InterstitialManager;
import app.analytics.AnalyticsFacade;
import app.bridge.DelegatingLogger;
import app.bridge.LogcatLogger;
import app.bridge.SdkContext;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.config.UserInfoHolder;
import app.core.Prefs;
import app.event.EventBus;
import app.event.EventType;
import app.purchase.PurchaseManager;
import app.session.SessionClient;
import gameserver.GameServer;
import protocol.ResultPacket;
import session.SessionTracker;

/**
 * Test helper: starts the app from nothing in each test (the JVM keeps the app's singletons
 * between tests), runs the game server stand-in in-process and records what reaches the game.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** What the game server echoed back, in order. */
    public static final List<ResultPacket> echoes = new ArrayList<>();

    /** Puts the app's singletons back as a fresh process has them. */
    public static void reset() throws Exception {
        // Each name must match a field declared on that exact class. Otherwise getDeclaredField
        // throws NoSuchFieldException and the test fails in setup.
        setStatic(AnalyticsFacade.class, "tracker", null);
        setStatic(Prefs.class, "sharedPrefs", null);
        setStatic(SessionTracker.class, "isInit", false);
        setStatic(PurchaseManager.class, "instance", null);
        setStatic(BannerManager.class, "bannerAd", null);
        set(SessionClient.getInstance(), "serverUrl", null);
        ((Map<?, ?>) get(EventBus.getInstance(), "listeners")).clear();
        set(RemoteConfigManager.getInstance(), "remoteConfig", null);
        set(RemoteConfigManager.getInstance(), "zipConfig", null);
        set(UserInfoHolder.getInstance(), "info", null);
        set(StatsManager.getInstance(), "eventInfo", null);
        set(StatsManager.getInstance(), "initialized", false);
        set(StatsManager.getInstance(), "enabled", false);
        set(InterstitialManager.getInstance(), "lastShownTime", 0L);
        SdkContext.getContext().initialized = false;
        DelegatingLogger.getInstance().setDelegate(new LogcatLogger());
        set(DelegatingLogger.getInstance(), "state", new DelegatingLogger.LogState());
        // Cleared and resubscribed last, after the listener map was emptied above, so the
        // collector is the only PACKET_RECEIVED listener when each test starts.
        echoes.clear();
        // The cast relies on every PACKET_RECEIVED object being a ResultPacket, as
        // SessionClient.onReply posts.
        EventBus.getInstance().subscribe((type, packet) -> echoes.add((ResultPacket) packet), EventType.PACKET_RECEIVED);
    }

    public static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url reads the chosen port back from the
        // server address.
        return GameServer.start(0);
    }

    public static String url(HttpServer server) {
        // No trailing slash; callers append a path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The echoed packets whose body holds the text. */
    public static int echoesWith(String text) {
        int n = 0;
        for (ResultPacket p : echoes) {
            // Only packets typed S2C_echo count, and each matching packet counts once however
            // often the text appears in its body.
            if ("S2C_echo".equals(p.type) && p.body.contains(text)) n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a condition already true on the
        // first pass returns without sleeping. The idle before each check delivers any replies
        // posted so far.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The short sleep lets server and network threads make progress between looper runs.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper while replies may still come in. */
    public static void settle() throws Exception {
        // Thirty rounds of idle plus 10 ms sleep give background work roughly 300 ms to post its
        // results; nothing is asserted here.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * value must suit the field's type, or Field.set throws.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    public static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    private static Field field(Object target, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a parent
        // can be reached on a subclass instance. The first class declaring the name wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** A delegate logger that records what the game would hear. */
    public static class Recorder extends LogcatLogger {
        /**
         * Descriptions are appended in call order, so tests can check either order or membership.
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * Returned by every boolean method; true unless a test changes it.
         */
        public boolean accept = true;

        @Override public void onInitialized() { calls.add("initialized"); }
        @Override public void onAdLoadFailed(String s) { calls.add("load failed"); }
        @Override public boolean isInterstitialReady(String p) { calls.add("interstitial ready " + p); return accept; }
        @Override public boolean setTrackingEnabled(boolean enabled) { calls.add("tracking " + enabled); return accept; }
        @Override public boolean setDeviceId(String id) { calls.add("deviceId " + id); return accept; }
        @Override public void onRewardedVideoAdShown(String p) { calls.add("rewarded shown " + p); }
        @Override public void onRewardedVideoAdRewarded(String p) { calls.add("rewarded reward " + p); }
        @Override public void onRewardedVideoAdClosed(String p) { calls.add("rewarded closed " + p); }
        @Override public void onInterstitialAdShown(String p) { calls.add("interstitial shown " + p); }
        @Override public void onInterstitialAdClosed(String p) { calls.add("interstitial closed " + p); }
        @Override public void onBannerAdShown(String p) { calls.add("banner shown"); }
        /**
         * List methods record only the size; two details give "consumables 2".
         */
        @Override public boolean hasConsumablePurchases(List<SkuDetail> l) { calls.add("consumables " + l.size()); return accept; }
        @Override public boolean hasValidPurchases(List<SkuDetail> l) { calls.add("subscriptions " + l.size()); return accept; }
        @Override public boolean hasSubscriptionRecords(List<OrderItem> l) {
            // Only the first record is described. An empty list records just the prefix with its
            // trailing space.
            calls.add("records " + (l.isEmpty() ? "" : l.get(0).id + " " + l.get(0).orderId));
            return accept;
        }
        @Override public boolean hasValidOrders(List<ActiveItem> l) { calls.add("orders " + l.size()); return accept; }
    }
}
