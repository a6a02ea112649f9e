/*
 * Covers device queries, vibration and the sync packets that the bridge sends. Each test starts
 * from a reset harness, a harness server and a created GameActivity. login() points the bridge at
 * the harness server and waits for user info. Server time follows the Date header of responses,
 * which is checked with a MockWebServer whose clock runs an hour ahead.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import app.AppHarness;
import app.GameActivity;
import app.config.UserInfoHolder;
import util.StringDecoder;

/** Device queries, vibration and sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndSyncTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = AppHarness.startServer();
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void login() throws Exception {
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        AppHarness.idleUntil(() -> UserInfoHolder.getInstance().getUserInfo() != null);
    }

    @Test
    public void deviceQueries() throws Exception {
        // The connectivity service is looked up by a hidden name, which finds none.
        assertFalse(GameSdkBridge.isNetworkAvailable());
        // Before any login the locale gives en and US, and the IP country code is empty.
        assertEquals("en", GameSdkBridge.countryLanguageCode());
        assertEquals("US", GameSdkBridge.countryCode());
        assertEquals("", GameSdkBridge.ipCountryCode());

        // A server whose clock runs an hour ahead of the device's: the server time follows its Date.
        MockWebServer ahead = new MockWebServer();
        // The body is a bare S2C_echo packet, and the Date header is one hour past now in RFC 1123
        // form.
        ahead.enqueue(new MockResponse().setBody("{\"type\":\"S2C_echo\",\"body\":{}}").setHeader("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1))));
        ahead.start(InetAddress.getLoopbackAddress(), 0);
        GameSdkBridge.onLoginSuccess("player-1", "http://127.0.0.1:" + ahead.getPort());
        AppHarness.idleUntil(() ->
                Math.abs(GameSdkBridge.serverTimeMillisLong() - System.currentTimeMillis() - 3600000) < 5000);
        ahead.shutdown();

        login();
        // After logging into the harness server, the country code comes from its answer and the
        // offset falls back to near zero.
        assertEquals("p-5f2c9a71", GameSdkBridge.ipCountryCode());
        assertTrue(Math.abs(GameSdkBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 5000);
        // In milliseconds to the millisecond, as the long one.
        long before = GameSdkBridge.serverTimeMillisLong();
        double millis = GameSdkBridge.serverTimeMillis();
        // The double lies between two long reads taken on either side of it.
        assertTrue(before <= millis && millis <= GameSdkBridge.serverTimeMillisLong());
    }

    @Test
    public void vibrationFindsNoVibratorByItsHiddenName() throws Exception {
        GameSdkBridge.vibrateOneShot(100, 80);
        // A pattern under the code's own key, with a fraction in it.
        GameSdkBridge.vibrateWaveform(new JSONObject().put(StringDecoder.decode(new byte[]{66, 5, 76, 66, 4, 22, 92}, ""),
                new JSONArray().put(0).put(100).put(50.5).put(100)).toString(), -1);
        AppHarness.settle();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Neither the one-shot nor the waveform reaches the system vibrator, which reports that it
        // is not vibrating.
        assertFalse(shadowOf(vibrator).isVibrating());
        GameSdkBridge.vibrateCancel();
        AppHarness.settle();
    }

    @Test
    public void eachSyncCallSendsItsPacket() throws Exception {
        login();
        // The config key comes from StringDecoder; ids 4 and 5 must reach the server as
        // "ids":[4,5].
        JSONObject config = new JSONObject().put(StringDecoder.decode(new byte[]{87, 10, 95, 83, 103, 93, 80, 22}, ""),
                new JSONArray().put(4).put(5));
        GameSdkBridge.pMaxGetConfig(config.toString());
        GameSdkBridge.pMaxCreate(2, "v", "s");
        GameSdkBridge.stuffCreate(3, "stuff");
        GameSdkBridge.clearPendingStuff();
        GameSdkBridge.orderHistory("o-1");
        GameSdkBridge.updateOrderState("t-1");
        // Every echo contains "", so this counts all six packets.
        AppHarness.idleUntil(() -> AppHarness.echoesWith("") == 6);
        assertEquals(1, AppHarness.echoesWith("\"ids\":[4,5]"));
        assertEquals(1, AppHarness.echoesWith("\"level\":2"));
        // stuffCreate sends level 0 beside the given label and id.
        assertEquals(1, AppHarness.echoesWith("\"label\":\"stuff\",\"level\":0,\"id\":3"));
        assertEquals(1, AppHarness.echoesWith("\"data\":{}"));
        assertEquals(1, AppHarness.echoesWith("\"orderId\":\"o-1\""));
        assertEquals(1, AppHarness.echoesWith("\"tags\":[\"t-1\"]"));
        // A config without that key sends nothing, so the total stays at six.
        GameSdkBridge.pMaxGetConfig("{}");
        AppHarness.settle();
        assertEquals(6, AppHarness.echoesWith(""));
    }
}
