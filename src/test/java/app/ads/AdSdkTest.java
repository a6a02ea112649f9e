/*
 * Exercises the ad SDK end to end against a local AdServer on a free port. Each test loads banner,
 * interstitial or rewarded ads over HTTP and runs the paused Robolectric main looper until the
 * listener callbacks arrive. It then shows the ad and checks the views it adds and the events it
 * reports. Loaded and its subclasses capture the load outcome, while Shown appends every show
 * callback to the shared events list, which is cleared before each new ad kind. The SDK and server
 * are created again for every test, and the server is stopped afterwards.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import app.core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * Show callbacks in arrival order; the assertions compare the whole list, so its order
     * matters.
     */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private AdSdk sdk;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port; the second test shows that the server answers
        // the spot given here with a 404.
        server = AdServer.start(0, "refused-spot");
        // The base URL is built from the port actually bound, so the SDK talks to this server.
        sdk = AdSdk.create(RuntimeEnvironment.getApplication(), "app-1",
                "http://127.0.0.1:" + server.getAddress().getPort(), true);
        // Starting unmuted keeps the banner's sound-effects check true; the rewarded case mutes
        // explicitly.
        sdk.setMuted(false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Keeps whichever of onAdLoaded or onAdError arrives; the typed subclasses below only fix T
     * and add the matching listener interface, so each load method accepts them.
     */
    static class Loaded<T extends BaseAd> implements AdListener<T> {
        T ad;
        AdError error;

        @Override
        public void onAdLoaded(T ad) {
            this.ad = ad;
        }

        @Override
        public void onAdError(AdError error) {
            this.error = error;
        }

        /** Runs the paused main looper while the request is made; at most about 10 s. */
        Loaded<T> await() throws InterruptedException {
            // Each round idles the looper to deliver posted callbacks, then sleeps 25 ms so the
            // network thread can progress: 400 × 25 ms gives the cap. On timeout both fields stay
            // null and the caller's dereference fails the test.
            for (int i = 0; i < 400 && ad == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return this;
        }
    }

    static class BannerLoad extends Loaded<BannerAd> implements BannerAdListener {}

    static class InterstitialLoad extends Loaded<InterstitialAd> implements InterstitialAdListener {}

    static class RewardedLoad extends Loaded<RewardedVideoAd> implements RewardedVideoAdListener {}

    /**
     * Non-static so it can append to this test's events; one object serves all three show-listener
     * interfaces.
     */
    class Shown implements BannerListener, InterstitialShowListener, RewardedAdListener {
        @Override public void onImpression() { events.add("impression"); }
        @Override public void onClick() { events.add("click"); }
        @Override public void onResize(int w, int h) { events.add("resize " + w + "x" + h); }
        @Override public void onError(AdErrorType error) { events.add("error " + error); }
        @Override public void onClose() { events.add("close"); }
        @Override public void onReward() { events.add("reward"); }
    }

    /** The ad's view (its body, then its close button) that show laid over the activity. */
    private static ViewGroup shownFullscreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child is taken because show adds the ad on top of the content the activity
        // already holds.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void eachKindLoadsFromTheServerAndShowsWithItsCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        BannerLoad banner = new BannerLoad();
        sdk.loadBanner("banner-spot", new JSONObject(), new HashMap<>(), banner);
        assertTrue(banner.await().ad.isReady());
        banner.ad.show(parent, new Shown());
        // The frame was empty before show, so its first child is the banner's body.
        TextView body = (TextView) parent.getChildAt(0);
        assertTrue(body.getText().toString().endsWith("for spot banner-spot"));
        assertTrue(body.isSoundEffectsEnabled());
        // A click leaves the banner visible, but it no longer reports ready.
        body.performClick();
        assertTrue(banner.ad.isVisible());
        assertFalse(banner.ad.isReady());
        banner.ad.destroy();
        // destroy takes the banner's view back out of the parent.
        assertEquals(0, parent.getChildCount());
        // Impression and a 320x50 resize are reported during show, before the click.
        assertEquals(List.of("impression", "resize 320x50", "click"), events);

        events.clear();
        InterstitialLoad interstitial = new InterstitialLoad();
        sdk.loadInterstitial("interstitial-spot", new JSONObject(), new HashMap<>(), interstitial);
        assertTrue(interstitial.await().ad.isAvailable());
        interstitial.ad.show(activity, new Shown());
        ViewGroup ad = shownFullscreen(activity);
        assertTrue(((TextView) ad.getChildAt(0)).getText().toString().endsWith("for spot interstitial-spot"));
        // Child 0 is the ad body and child 1 its close button; clicking close detaches the whole
        // overlay.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertNull(ad.getParent());
        assertFalse(interstitial.ad.isAvailable());
        // Showing the used interstitial again gives EXPIRED_AD_ERROR instead of a second
        // impression.
        interstitial.ad.show(activity, new Shown());
        assertEquals(List.of("impression", "click", "close", "error EXPIRED_AD_ERROR"), events);

        events.clear();
        sdk.setMuted(true);
        assertTrue(sdk.isMuted());
        RewardedLoad rewarded = new RewardedLoad();
        sdk.loadRewardedVideo("rewarded-spot", new JSONObject(), new HashMap<>(), rewarded);
        rewarded.await().ad.show(activity, new Shown());
        ad = shownFullscreen(activity);
        // Muting turns off sound effects on the shown body.
        assertFalse(ad.getChildAt(0).isSoundEffectsEnabled());
        ad.getChildAt(1).performClick();
        // Without any click, reward is reported before close, and the ad is spent afterwards.
        assertEquals(List.of("impression", "reward", "close"), events);
        assertFalse(rewarded.ad.isAvailable());
    }

    @Test
    public void refusedSpotGivesAnErrorAndDestroyedAdIsNotAvailable() throws Exception {
        InterstitialLoad refused = new InterstitialLoad();
        // Null extras and headers are accepted by the load call.
        sdk.loadInterstitial("refused-spot", null, null, refused);
        assertNull(refused.await().ad);
        // The error message begins with the server's status code.
        assertTrue(refused.error.getMessage().startsWith("404"));

        RewardedLoad rewarded = new RewardedLoad();
        sdk.loadRewardedVideo("rewarded-spot", null, null, rewarded);
        // Destroying a loaded ad that was never shown also makes it unavailable.
        rewarded.await().ad.destroy();
        assertFalse(rewarded.ad.isAvailable());
    }

    @Test
    public void bidTokenAndInfoAreReadFromTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // DeviceInfo reads the android id under its hidden name, which reads as "".
        Settings.Secure.putString(app.getContentResolver(), "", "a1b2c3");
        String[] handed = new String[1];
        // The token is both returned and handed to the callback, and the two must be the same
        // string.
        String token = sdk.getBidToken(t -> handed[0] = t);
        assertEquals(token, handed[0]);
        // The token is Base64 without line wraps over UTF-8 JSON that carries the device id and
        // the package name.
        JSONObject json = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("a1b2c3", json.getString("deviceId"));
        assertEquals(app.getPackageName(), json.getString("bundle"));

        // getAdInfo takes the model and screen width from the device and puts the spot id into the
        // extras.
        AdRequestInfo info = sdk.getAdInfo("spot-9");
        assertEquals(Build.MODEL, info.getDeviceModel());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getWidth());
        assertEquals("spot-9", info.getExtrasJson().getString("spotId"));
        assertEquals(AdSdk.getVersion(), sdk.getDeviceInfo().getSdkVersion());
    }
}
