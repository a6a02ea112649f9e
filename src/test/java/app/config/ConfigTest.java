/*
 * Checks RemoteConfigManager, StatsManager and UserInfoHolder with the app context initialised and
 * DelegatingLogger's delegate replaced by an AppHarness.Recorder. The recorder's calls list
 * captures what the logger is told, such as "tracking true" or "deviceId dev-2". Config data comes
 * either from inline JSON that JsonHelper parses into CampaignSettings, or from the
 * stubs/data/login.json file parsed into an UpdateResponse. The managers are singletons, so
 * AppHarness.reset runs first, and the FirebaseConfig flag is restored in a finally block.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.JsonHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.AppHarness;
import app.bridge.DelegatingLogger;
import app.core.AppContext;
import model.CampaignResponse;
import model.UpdateResponse;
import tracking.FirebaseConfig;

/** Remote config, stats and user info. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private AppHarness.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppContext.init(RuntimeEnvironment.getApplication());
        recorder = new AppHarness.Recorder();
        // Every report the managers make to the logger lands in the recorder's calls list, which
        // the tests read by position.
        DelegatingLogger.getInstance().setDelegate(recorder);
    }

    private static UpdateResponse loginReply() throws Exception {
        // The fixture path is relative to the working directory and is decoded as UTF-8.
        return JsonHelper.getInstance().fromJson(
                new String(Files.readAllBytes(Paths.get("stubs/data/login.json")), "UTF-8"), UpdateResponse.class);
    }

    private static CampaignResponse.CampaignSettings settings(String json) {
        return JsonHelper.getInstance().fromJson(json, CampaignResponse.CampaignSettings.class);
    }

    @Test
    public void theFileCacheServesWhenNothingIsLoaded() throws Exception {
        // Every key the cache reads and writes is hidden, so it reads and writes "".
        RemoteConfigManager.getInstance().cacheConfigJson("{\"data\":{\"info\":{}}}");
        // JSON without the nested structure the cache expects yields a null config.
        assertNull(RemoteConfigManager.getInstance().getRemoteConfig());
        RemoteConfigManager.getInstance().cacheConfigJson(
                "{\"\":{\"\":{\"\":\"x\",\"info\":{\"ratioConfig\":{\"ratio\":12}},\"message\":\"m\",\"zip\":\"z\"}}}");
        // The info, the ratio and the ZIP config all come from the one cached object, three levels
        // deep.
        assertEquals(12f, RemoteConfigManager.getInstance().getRemoteConfig().info.ratioConfig.ratio, 0f);
        assertEquals(12f, RemoteConfigManager.getInstance().getRatio(), 0f);
        assertEquals("z", RemoteConfigManager.getInstance().getZipConfig().zip);
    }

    @Test
    public void eventInfoMergesAndDrivesTracking() throws Exception {
        StatsManager stats = StatsManager.getInstance();
        // Before any event info arrives, the sample rate is 100 and tracking is off.
        assertEquals(100f, stats.getSampleRate(), 0f);
        assertFalse(stats.isEnabled());
        // The first update takes every field and turns tracking on, which is reported to the
        // logger.
        stats.updateEventInfo(settings("{\"enabled\":true,\"threshold\":40,\"maxCount\":3,\"ratio\":2,\"campaigns\":[{\"id\":\"a\"}]}"), null);
        assertTrue(recorder.calls.contains("tracking true"));
        assertEquals(40f, stats.getSampleRate(), 0f);
        assertTrue(stats.isEnabled());

        // In the second update, threshold -1, maxCount Integer.MIN_VALUE and ratio 0 are ignored,
        // so 40, 3 and 2 stay, while the campaign list is replaced by the two new entries and
        // tracking ends up off.
        stats.updateEventInfo(settings("{\"enabled\":false,\"threshold\":-1,\"maxCount\":-2147483648,\"ratio\":0,\"campaigns\":[{\"id\":\"b\"},{\"id\":\"c\"}]}"),
                new JSONObject().put("", false));
        assertEquals(40f, stats.getSampleRate(), 0f);
        assertEquals(3, stats.eventInfo.maxCount);
        assertEquals(2f, stats.eventInfo.ratio, 0f);
        assertEquals(2, stats.eventInfo.campaigns.size());
        assertFalse(stats.isEnabled());
        assertTrue(recorder.calls.contains("tracking false"));
    }

    @Test
    public void deviceIdAndTheFirebaseSwitch() throws Exception {
        StatsManager stats = StatsManager.getInstance();
        stats.setDeviceId("");
        // The empty id is not passed on, so dev-2 is the only recorded call.
        stats.setDeviceId("dev-2");
        assertEquals(1, recorder.calls.size());
        assertEquals("deviceId dev-2", recorder.calls.get(0));
        // With the FirebaseConfig flag off, syncEnabled reports nothing.
        stats.syncEnabled();
        assertEquals(1, recorder.calls.size());
        FirebaseConfig.getInstance().enabled = true;
        try {
            // With the flag on, it reports the current state, which is still off.
            stats.syncEnabled();
            assertEquals("tracking false", recorder.calls.get(1));
            // With a config present and nothing stored, tracking follows the attribution id.
            RemoteConfigManager.getInstance().processConfig(loginReply());
            assertTrue(stats.isEnabled());
        } finally {
            // FirebaseConfig is a shared singleton, so the flag is cleared even when an assertion
            // fails, and later tests are unaffected.
            FirebaseConfig.getInstance().enabled = false;
        }
    }

    @Test
    public void theStoredIdOutlivesTheUserInfo() throws Exception {
        UserInfoHolder holder = UserInfoHolder.getInstance();
        holder.saveUserInfo((UpdateResponse.UpdateData) loginReply().data);
        // AppHarness.set clears the private info field by reflection; the id still comes back, so
        // getStoredId does not read it from info.
        AppHarness.set(holder, "info", null);
        assertEquals("p-5f2c9a71", holder.getStoredId());
    }
}
