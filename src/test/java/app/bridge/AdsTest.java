/*
 * Drives ads through GameSdkBridge as the game does, after a login to the harness server. The
 * bridge's logger is delegated to a Recorder, so ad callbacks appear as strings in recorder.calls.
 * Setup waits until the campaign settings have arrived and both a rewarded and an interstitial ad
 * are loaded. Some tests reach manager fields reflectively through AppHarness to call listeners
 * directly or move stored times back, because those managers compare against the real wall clock.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ads.InterstitialManager;
import ads.RewardedManager;
import app.AppHarness;
import app.GameActivity;
import app.core.AppContext;
import app.config.StatsManager;
import model.CampaignResponse;

/** Ads through the bridge and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    private GameActivity activity;
    private AppHarness.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = AppHarness.startServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        recorder = new AppHarness.Recorder();
        DelegatingLogger.getInstance().setDelegate(recorder);
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        AppHarness.idleUntil(() -> StatsManager.getInstance().eventInfo != null
                && GameSdkBridge.hasRewardedVideoAd("s") && GameSdkBridge.hasInterstitialAd("s"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() throws Exception {
        GameSdkBridge.callbackHasRewardedVideo("reward", "s");
        // The answer comes as a log under ExportJavaFunction, and its first entry ends with (true)
        // for an available ad.
        assertTrue(ShadowLog.getLogsForTag("ExportJavaFunction").get(0).msg.endsWith("(true)"));
        int before = AppHarness.echoes.size();
        GameSdkBridge.showRewardedVideoAd("level-end");
        AppHarness.idleUntil(() -> recorder.calls.contains("rewarded closed level-end"));
        // The two entries just before the close must be shown and then reward, in that order.
        int closed = recorder.calls.indexOf("rewarded closed level-end");
        assertEquals("rewarded shown level-end", recorder.calls.get(closed - 2));
        assertEquals("rewarded reward level-end", recorder.calls.get(closed - 1));
        // Impression and revenue went to analytics and on to the game server.
        AppHarness.idleUntil(() -> AppHarness.echoes.size() >= before + 2);
        // After the close, a new rewarded ad loads.
        AppHarness.idleUntil(() -> GameSdkBridge.hasRewardedVideoAd("s"));
    }

    @Test
    public void aRewardedAdShownAndNeverHiddenIsReloadedAfter45Seconds() throws Exception {
        Object holder = AppHarness.get(RewardedManager.getInstance(), "rewardedAd");
        // The inner ad is nulled and onAdDisplayed is called directly, so the manager counts a
        // display that no hide ever follows.
        AppHarness.set(AppHarness.get(holder, "rewardedAd"), "ad", null);
        ((MaxRewardedAdListener) AppHarness.get(holder, "adListener")).onAdDisplayed(null);
        // The clock is the real one: move the display back instead of waiting.
        AppHarness.set(RewardedManager.getInstance(), "shownTime", System.currentTimeMillis() - 30000);
        // At 30 s after the display the ad stays unavailable even after settling, so no reload
        // happens before the limit.
        assertFalse(GameSdkBridge.hasRewardedVideoAd("s"));
        AppHarness.settle();
        assertFalse(GameSdkBridge.hasRewardedVideoAd("s"));
        AppHarness.set(RewardedManager.getInstance(), "shownTime", System.currentTimeMillis() - 46000);
        // At 46 s the check still answers false at first, but a reload follows and availability
        // returns.
        assertFalse(GameSdkBridge.hasRewardedVideoAd("s"));
        AppHarness.idleUntil(() -> GameSdkBridge.hasRewardedVideoAd("s"));
    }

    @Test
    public void failedLoadsAreRetriedWithDoublingDelaysUpTo512Seconds() throws Exception {
        Object holder = AppHarness.get(RewardedManager.getInstance(), "rewardedAd");
        MaxRewardedAdListener listener = (MaxRewardedAdListener) AppHarness.get(holder, "adListener");
        // The manager's own retry Runnable, kept so that exactly this callback can be removed from
        // the handler.
        Runnable retry = (Runnable) AppHarness.get(RewardedManager.getInstance(), "retryRunnable");
        shadowOf(Looper.getMainLooper()).idle();
        // Take the session's ping off, so that only the retry is queued.
        AppContext.getHandler().removeCallbacksAndMessages(null);
        long[] delays = new long[12];
        for (int i = 0; i < delays.length; i++) {
            listener.onAdLoadFailed("unit", new MaxError("no fill"));
            // The delay is the next scheduled task's time minus the looper's current uptime.
            delays[i] = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // The retried load fails again: take the retry off and fail once more.
            AppContext.getHandler().removeCallbacks(retry);
        }
        // The delays start at 1000 ms and double per failure: 1000 × 2^8 gives 256000 for the
        // ninth, the tenth reaches the 512000 cap, and later ones stay there.
        assertEquals(1000, delays[0]);
        assertEquals(2000, delays[1]);
        assertEquals(256000, delays[8]);
        assertEquals(512000, delays[9]);
        assertEquals(512000, delays[11]);
        // A successful load resets the count, so the next failure waits 1000 ms again.
        listener.onAdLoaded(null);
        listener.onAdLoadFailed("unit", new MaxError("no fill"));
        assertEquals(1000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    @Test
    public void interstitialIsGatedBySampleRateAndRatio() throws Exception {
        CampaignResponse.CampaignSettings info = StatsManager.getInstance().eventInfo;
        // With threshold 0 the sample rate lets no interstitial through.
        info.threshold = 0;
        GameSdkBridge.showInterstitialAd("a");
        AppHarness.settle();
        assertFalse(recorder.calls.contains("interstitial shown a"));

        info.threshold = 100;
        GameSdkBridge.showInterstitialAd("b");
        AppHarness.idleUntil(() -> recorder.calls.contains("interstitial closed b"));
        AppHarness.idleUntil(() -> GameSdkBridge.hasInterstitialAd("s"));
        // Straight after a show, a new show is refused even with an ad loaded, because the 30 s
        // ratio has not passed.
        GameSdkBridge.showInterstitialAd("c");
        AppHarness.settle();
        assertFalse(recorder.calls.contains("interstitial shown c"));
        // The ratio is 30 s and the clock is the real one: move the last show back.
        AppHarness.set(InterstitialManager.getInstance(), "lastShownTime", System.currentTimeMillis() - 31000);
        GameSdkBridge.showInterstitialAd("d");
        AppHarness.idleUntil(() -> recorder.calls.contains("interstitial shown d"));
    }

    @Test
    public void bannerShowsAtTheBottomDismissesAndLoadsAgain() throws Exception {
        // The game's root frame is the content view's first child, and the banner is added into
        // it.
        FrameLayout root = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        GameSdkBridge.showBannerAd(0);
        AppHarness.idleUntil(() -> recorder.calls.contains("banner shown"));
        View banner = root.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(android.view.Gravity.BOTTOM, params.gravity);
        // The height is the width divided by 6.4 and cast to int; for example, 320 wide gives 50.
        assertEquals((int) (params.width / 6.4f), params.height);
        GameSdkBridge.dismissBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(banner.getParent());
        assertEquals(0, root.getChildCount());
        // Dismissed, a new banner loads: the next show puts that one up.
        GameSdkBridge.showBannerAd(0);
        AppHarness.idleUntil(() -> root.getChildCount() == 1);
        // A different view proves that the banner loaded after the dismissal replaced the old one.
        assertNotSame(banner, root.getChildAt(0));
    }

    @Test
    public void debuggerAndGameLogs() {
        GameSdkBridge.showMediationDebugger();
        GameSdkBridge.gameLog("hello from the game");
        // The debugger's message is the second AppLovinSdk log entry.
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").get(1).msg.contains("mediation debugger"));
        boolean logged = false;
        // The game's line is looked for by its message across every tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "hello from the game".equals(item.msg);
        }
        assertTrue(logged);
    }
}
