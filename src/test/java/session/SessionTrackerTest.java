/*
 * Checks session tracking against a paused main looper whose fake time the tests advance by hand.
 * Before each test AppHarness is reset and a local HTTP server started, and after each test that
 * server is stopped. The first test drives a GameActivity through login, pause, stop and resume.
 * It counts MobclickAgent log lines to see pings and the session end, and it checks that an event
 * logged while stopped reaches the server only after the resume. The second test starts a bare
 * SessionTracker and checks the timings carried by its first two pings.
 */
package session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppHarness;
import app.GameActivity;
import app.bridge.GameSdkBridge;
import app.config.UserInfoHolder;

/** Session tracking: activity start, resume, pause and stop drive begin, ping and end. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, so each test ends with its
        // own server down.
        server.stop(0);
    }

    /**
     * Counts matching entries, not occurrences: the messages "a value", "value value" and "other"
     * give 2.
     */
    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Test
    public void pingsEndsAndBeginsAgain() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        AppHarness.idleUntil(() -> UserInfoHolder.getInstance().getUserInfo() != null);
        // A baseline, because setup and login may already have logged such lines, so the
        // assertions below count only what follows.
        int values = logged("MobclickAgent", "value");
        // Thirty-one seconds covers exactly one ping if pings are 30 s apart, as the second test
        // asserts, hence the +1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(values + 1, logged("MobclickAgent", "value"));

        controller.pause().stop();
        // A ping on pause, then the session's end.
        assertEquals(values + 3, logged("MobclickAgent", "value"));
        // Thirty-one more seconds while stopped add no line, so no ping timer runs between
        // sessions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(values + 3, logged("MobclickAgent", "value"));

        // An event queued between sessions waits until the next session begins.
        GameSdkBridge.logEventStatus("level", "waiting");
        // Lets the queued event be handled first, so the zero below shows it was held back rather
        // than not yet processed.
        AppHarness.settle();
        assertEquals(0, AppHarness.echoesWith("\"waiting\""));
        controller.start().resume();
        // Exactly one echo: the held event is sent once the session begins again, neither dropped
        // nor sent twice.
        AppHarness.idleUntil(() -> AppHarness.echoesWith("\"waiting\"") == 1);
    }

    @Test
    public void aPingTellsTheTimeSpentInTheSessionAndSinceTheLastPing() {
        final List<long[]> pings = new ArrayList<>();
        // No activity is built here, so the tracker's own timer alone drives the callbacks, and
        // only pings are recorded.
        new SessionTracker().start(RuntimeEnvironment.getApplication(), new SessionListener() {
            @Override public void onSessionBegin() { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onPauseCompleted() { }
            @Override public void onSessionEnd(String sessionId, long beginTime, long timeSpent) { }
            @Override public void onActivityTracked(String sessionId, long sessionBeginTime, String activityName,
                    long beginTime, long timeSpent) { }
            @Override public void onPing(String sessionId, long beginTime, long timeSpent, long duration) {
                pings.add(new long[]{timeSpent, duration});
            }
        });
        // With 61 seconds, pings fall at 30 s and 60 s while a third at 90 s does not, hence two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, pings.size());
        assertArrayEquals(new long[]{30000, 30000}, pings.get(0));
        // timeSpent grows with the session (30000, then 60000 ms), while duration stays the 30000
        // ms since the previous ping.
        assertArrayEquals(new long[]{60000, 30000}, pings.get(1));
    }
}
