/*
 * Robolectric tests of app start-up against the in-process game server. Each test resets the
 * singletons and starts a fresh server, then builds GameActivity and checks ads, billing, the
 * start mask, logger replay and the login flow. Replies reach the app through main-thread
 * handlers, so async work is awaited with AppHarness helpers that run the main looper.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import ads.RewardedManager;
import app.billing.Tracker;
import app.bridge.DelegatingLogger;
import app.bridge.GameSdkBridge;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.config.UserInfoHolder;
import app.purchase.PurchaseManager;

/** The app's start: GameActivity, then the game's init and login. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // A new server on a new port for every test; tearDown stops it with no delay.
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void startLoadsAdsAndConnectsBilling() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits for the rewarded ad because ad loading finishes asynchronously. The interstitial
        // and billing checks below rely on being ready by the same point.
        AppHarness.idleUntil(() -> RewardedManager.getInstance().hasRewardedVideo("start"));
        assertTrue(GameSdkBridge.hasInterstitialAd("start"));
        assertTrue(PurchaseManager.getInstance().isBillingInitSuccess());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two children while the start mask is still shown; the init test below expects one once
        // the fade has ended.
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void initFadesTheMaskOutAndFlushesTheLoggerState() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AppHarness.Recorder recorder = new AppHarness.Recorder();
        // With accept false, every boolean call on the recorder returns false.
        recorder.accept = false;
        DelegatingLogger.getInstance().setDelegate(recorder);
        DelegatingLogger.getInstance().isInterstitialReady("kept");
        StatsManager.getInstance().setDeviceId("dev-1");
        // Calls recorded during setup are cleared, so the assertions below see only what init
        // produces.
        recorder.calls.clear();

        GameSdkBridge.init("");
        // One second of looper time covers the 300 ms fade, after which the end action has removed
        // the mask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, content.getChildCount());
        // initialized must come first; the other calls are checked only for presence, not order.
        assertEquals("initialized", recorder.calls.get(0));
        assertTrue(recorder.calls.contains("tracking false"));
        assertTrue(recorder.calls.contains("deviceId dev-1"));
        assertTrue(recorder.calls.contains("interstitial ready kept"));
    }

    @Test
    public void flushBeforeInitReportsAFailureOnly() {
        AppHarness.Recorder recorder = new AppHarness.Recorder();
        DelegatingLogger.getInstance().setDelegate(recorder);
        // No init has run in this test, so flushPending is expected to report just the one load
        // failure.
        DelegatingLogger.getInstance().flushPending();
        assertEquals(Collections.singletonList("load failed"), recorder.calls);
    }

    @Test
    public void loginAppliesTheReplyThenQueriesTheShop() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        AppHarness.Recorder recorder = new AppHarness.Recorder();
        DelegatingLogger.getInstance().setDelegate(recorder);
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server) + "/");
        // Waits for the shop query that follows login; by then the login reply has been applied.
        AppHarness.idleUntil(() -> recorder.calls.contains("consumables 2"));

        assertEquals("u10001", UserInfoHolder.getInstance().getUid());
        assertEquals("p-5f2c9a71", UserInfoHolder.getInstance().getStoredId());
        assertEquals(30f, RemoteConfigManager.getInstance().getRatio(), 0f);
        assertEquals(100f, StatsManager.getInstance().getSampleRate(), 0f);
        assertEquals(3, StatsManager.getInstance().eventInfo.maxCount);
        assertTrue(StatsManager.getInstance().isEnabled());
        assertNotNull(RemoteConfigManager.getInstance().getZipConfig());
        assertEquals("$0.99", Tracker.getPrice("coins_small"));
        assertEquals("USD", Tracker.getCurrency("coins_small"));
        assertTrue(recorder.calls.contains("subscriptions 1"));
        // Subscriptions synced before the details came: the campaign is a record to consume.
        assertTrue(recorder.calls.contains("records vip_weekly GPA.1000-2000-3000"));
    }

    @Test
    public void loginIsRefusedWithoutUserOrUrl() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // With an empty URL, no user info may be saved, even after pending work has had time to
        // settle.
        GameSdkBridge.onLoginSuccess("player-1", "");
        AppHarness.settle();
        assertNull(UserInfoHolder.getInstance().getUserInfo());
    }
}
