package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.billing.Tracker;
import app.bridge.GameSdkBridge;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.config.UserInfoHolder;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void startsAndLogsIn() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        GameSdkBridge.init("");
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        AppHarness.idleUntil(() -> UserInfoHolder.getInstance().getUserInfo() != null);
        assertEquals("u10001", UserInfoHolder.getInstance().getUid());
        assertEquals(30f, RemoteConfigManager.getInstance().getRatio(), 0f);
        assertTrue(StatsManager.getInstance().isEnabled());
        AppHarness.idleUntil(() -> !Tracker.getPrice("coins_small").isEmpty());
        assertEquals("USD", Tracker.getCurrency("coins_small"));
    }
}
