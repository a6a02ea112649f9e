/*
 * Runs one full start-up under Robolectric: the game activity is created, the bridge is
 * initialised and logged in to the server named by game.server, and the run waits until both the
 * user info and the coins_small price have arrived before printing them.
 */
package app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.billing.Tracker;
import app.bridge.GameSdkBridge;
import app.config.UserInfoHolder;

/**
 * The app's start, as ./start runs it (surefire runs it only by name): GameActivity in
 * Robolectric, then the game engine's part, init and login to the game server that the
 * system property game.server names; the log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Android log output goes to stdout so the run's log shows as it happens.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup();
        GameSdkBridge.init("");
        GameSdkBridge.onLoginSuccess("player-1", System.getProperty("game.server"));
        // Both conditions must hold, so the printed line never shows a missing uid or an empty
        // price.
        AppHarness.idleUntil(() -> UserInfoHolder.getInstance().getUserInfo() != null
                && !Tracker.getPrice("coins_small").isEmpty());
        AppHarness.settle();
        System.out.println("logged in as " + UserInfoHolder.getInstance().getUid()
                + "; coins_small costs " + Tracker.getPrice("coins_small"));
    }
}
