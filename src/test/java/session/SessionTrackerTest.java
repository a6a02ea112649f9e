package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.AppHarness;
import app.GameActivity;

/** Session tracking (job 15): activity start, resume, pause and stop drive begin, ping and end. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Test
    public void pingsEndsAndBeginsAgain() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        int values = logged("MobclickAgent", "value");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(values + 1, logged("MobclickAgent", "value"));

        controller.pause().stop();
        // A ping on pause, then the session's end.
        assertEquals(values + 3, logged("MobclickAgent", "value"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(values + 3, logged("MobclickAgent", "value"));

        assertEquals(0, logged("TrackerCore", "session started"));
        controller.start().resume();
        assertTrue(logged("TrackerCore", "session started") == 1);
    }
}
