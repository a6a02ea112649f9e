/*
 * Drives the game bridge inside a Robolectric activity and checks what reaches a local HTTP server
 * from AppHarness or the MobclickAgent log tag. Each test starts from AppHarness.reset, a fresh
 * server and a GameActivity run through setup to the resumed state. The login helper gives the
 * bridge the server's URL and waits until user info is stored. Event tests count the server's
 * recorded echoes by substring, while the last test reads the captured log lines instead.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppHarness;
import app.GameActivity;
import app.analytics.AnalyticsFacade;

/** The game's events: to the game server as packets, and to Umeng. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private HttpServer server;
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = AppHarness.startServer();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        // A delay of zero stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private void login() throws Exception {
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        // Polls until UserInfoHolder has user info, because events sent before that point are held
        // back, as the first test shows.
        AppHarness.idleUntil(() -> app.config.UserInfoHolder.getInstance().getUserInfo() != null);
    }

    @Test
    public void eventsQueuedBeforeLoginAreSentAfterIt() throws Exception {
        GameSdkBridge.logEventStatus("level", "started");
        GameSdkBridge.logEventNormal("shop", "{\"item\":\"sword\"}", true);
        // Lets pending work run; zero echoes shows both events were held while no one was logged
        // in.
        AppHarness.settle();
        assertEquals(0, AppHarness.echoes.size());
        login();
        // After login each held event arrives exactly once, and the status event carries its
        // status under the empty key.
        AppHarness.idleUntil(() -> AppHarness.echoesWith("\"data\":{\"\":\"started\"}") == 1
                && AppHarness.echoesWith("{\"item\":\"sword\"}") == 1);
    }

    @Test
    public void immediateEventsGoAtOnceOthersWaitForAPause() throws Exception {
        login();
        GameSdkBridge.logEventStatus("level", "queued");
        GameSdkBridge.logEventStatus("level", "now", true);
        AppHarness.idleUntil(() -> AppHarness.echoesWith("\"now\"") == 1);
        // By the time the immediate event is echoed, the one queued before it has gone out too, so
        // an immediate send flushes the queue.
        assertEquals(1, AppHarness.echoesWith("\"queued\""));
        GameSdkBridge.logEventStatus("level", "later");
        AppHarness.settle();
        // With no immediate send after it, this event stays queued even after settling.
        assertEquals(0, AppHarness.echoesWith("\"later\""));
        // Pausing the activity is what flushes the rest of the queue.
        controller.pause();
        AppHarness.idleUntil(() -> AppHarness.echoesWith("\"later\"") == 1);
    }

    @Test
    public void emptyNamesInvalidMapsAndDisabledTrackingSendNothing() throws Exception {
        login();
        Map<String, Object> withNull = new HashMap<>();
        withNull.put("item", null);
        // Each of these calls is rejected: an empty name, text that is not JSON, an empty string,
        // or a map holding a null value; after that, with tracking off, even a valid immediate
        // event is dropped.
        GameSdkBridge.logEvent("", true);
        GameSdkBridge.logEventStatus("", "x", true);
        GameSdkBridge.logEventNormal("", "{\"a\":\"1\"}", true);
        GameSdkBridge.logEventNormal("shop", "not json", true);
        GameSdkBridge.logEventNormal("shop", "", true);
        GameSdkBridge.logEventNormal("shop", withNull, true);
        AnalyticsFacade.setTrackingEnabled(false);
        GameSdkBridge.logEvent("level", true);
        AppHarness.settle();
        // Every echo contains the empty string, so this asserts that no request was recorded at
        // all.
        assertEquals(0, AppHarness.echoesWith(""));
        AnalyticsFacade.setTrackingEnabled(true);
        GameSdkBridge.logEvent("level", true);
        // With tracking back on, the same call goes through, and its payload holds 1 under the
        // empty key.
        AppHarness.idleUntil(() -> AppHarness.echoesWith("\"data\":{\"\":1}") == 1);
    }

    @Test
    public void umengEventsAndErrors() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("k", "v");
        GameSdkBridge.onEvent("open");
        GameSdkBridge.onEvent("open", "menu");
        GameSdkBridge.onEventMap("buy", "{\"k\":\"v\"}");
        GameSdkBridge.onEventMap("buy", "not json");
        GameSdkBridge.onEventMap("buy", values);
        GameSdkBridge.onEventValue("time", "{\"k\":\"v\"}", 3);
        // Unlike onEventMap, invalid JSON here still logs the event, with an empty map and the
        // given value.
        GameSdkBridge.onEventValue("time", "not json", 4);
        GameSdkBridge.reportError("boom");
        AppHarness.settle();
        StringBuilder log = new StringBuilder();
        // Joins every message for the tag, one per line, so each check can match a whole line by
        // its trailing newline.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            log.append(item.msg).append('\n');
        }
        String text = log.toString();
        assertTrue(text.contains("event open\n"));
        assertTrue(text.contains("event open label menu\n"));
        // Exactly two lines, one from the JSON text and one from the Map, so the call with invalid
        // JSON adds no third.
        assertEquals(2, count(text, "event buy {k=v}\n"));
        assertTrue(text.contains("event time {k=v} value 3\n"));
        assertTrue(text.contains("event time {} value 4\n"));
        assertTrue(text.contains("error boom\n"));
    }

    private static int count(String text, String part) {
        // Pattern.quote makes the braces literal, and limit -1 keeps trailing empty pieces, so
        // pieces minus one is the match count; "xPyP" split on "P" gives "x", "y", "" and a count
        // of 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
