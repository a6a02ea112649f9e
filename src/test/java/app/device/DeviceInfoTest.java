/*
 * Checks DeviceInfo, AppInfo and Prefs against the device and application Robolectric provides,
 * pinning the values the helpers return there. It also covers the hashing fallback, the rules for
 * the id suffix, the typed Prefs setters and getters, and the JSON put helpers.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppHarness;
import app.core.AppContext;
import app.core.Prefs;

/** Device and app info and prefs, with every hidden name reading as "". */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals("", DeviceInfo.getAndroidId(app));
        assertEquals("robolectric", DeviceInfo.getModel());
        // No connection is reported here, so the type comes back as -1.
        assertEquals(-1, DeviceInfo.getNetworkType(app));
        assertFalse(DeviceInfo.isNetworkConnected(app));
        // Two calls return the same value, so the utdid is stable within a run.
        assertEquals(DeviceInfo.getUtdid(), DeviceInfo.getUtdid());
        assertEquals(1, DeviceInfo.getAdIdentifiers().size());
        assertEquals("app.game", AppInfo.getPackageName(app));
        assertEquals("1.0", AppInfo.getVersionName(app));
        assertEquals(1, AppInfo.getVersionCode(app));
        assertEquals("15", AppInfo.getSystemVersion());
        assertEquals("en", AppInfo.getLanguage());
    }

    @Test
    public void hashesFallBackToTheBytesAndTheIdSuffixIsKept() {
        // The digest algorithm is a hidden name: none is found, so the hash is the bytes in hex.
        assertEquals("61622f", DeviceInfo.hashString("ab/"));
        // Each byte becomes two lowercase hex digits with zero padding: 0 gives "00" and 0xff
        // gives "ff"; above, 'a', 'b' and '/' give 61, 62 and 2f.
        assertEquals("00ff", DeviceInfo.hashBytes(new byte[]{0, (byte) 0xff}));
        Settings.Secure.putString(app.getContentResolver(), "", "abc");
        // The suffix stays "3" after the stored value changes from abc to abd, so it is worked out
        // once and then kept.
        assertEquals("3", DeviceInfo.getIdSuffix());
        Settings.Secure.putString(app.getContentResolver(), "", "abd");
        assertEquals("3", DeviceInfo.getIdSuffix());
        // Empty counts as hex and lowercase "0f" passes, but uppercase "0F" fails, and so does
        // "abc" even though its letters are hex digits.
        assertTrue(DeviceInfo.isHexSuffix(""));
        assertTrue(DeviceInfo.isHexSuffix("0f"));
        assertFalse(DeviceInfo.isHexSuffix("0F"));
        assertFalse(DeviceInfo.isHexSuffix("abc"));
    }

    @Test
    public void typedPrefsAndJsonHelpers() throws Exception {
        Prefs.putInt(app, "n", 7);
        Prefs.putFloat(app, "f", 1.5f);
        Prefs.putLong(app, "l", 9L);
        Prefs.putString(app, "s", "x");
        Prefs.putBoolean(app, "b", true);
        assertEquals(7, Prefs.getInt(app, "n", 0));
        assertEquals(1.5f, Prefs.getFloat(app, "f", 0f), 0f);
        assertEquals(9L, Prefs.getLong(app, "l", 0L));
        assertEquals("x", Prefs.getString(app, "s", ""));
        assertTrue(Prefs.getBoolean(app, "b", false));
        // A null context returns the default instead of failing.
        assertEquals("d", Prefs.getString(null, "s", "d"));
        JSONObject json = new JSONObject();
        Prefs.putJsonInt(json, "i", 1);
        // JSONObject refuses NaN, and the helper leaves the key out instead of throwing, so only i
        // and s end up in the JSON.
        Prefs.putJsonDouble(json, "d", Double.NaN);
        Prefs.putJsonString(json, "s", "v");
        assertEquals("{\"i\":1,\"s\":\"v\"}", json.toString());
    }
}
