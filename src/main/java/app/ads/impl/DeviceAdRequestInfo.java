/*
 * Answers an ad request's questions about the device and the app by reading them live from the
 * context, system settings, locale and display on every call, so answers can change between calls.
 * Values that are missing on the device come back as empty strings rather than null, through
 * orEmpty. The spot id given at construction appears only in getExtrasJson.
 */
package app.ads.impl;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.f.b0.r_2;
import com.fyber.inneractive.sdk.h.g_2;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdRequestInfo;
import app.device.AppInfo;
import app.device.AppUtils;
import app.device.DeviceInfo;

/** What an ad request tells of the device and the app, read from them when asked; the spot, if any, in its extras. */
class DeviceAdRequestInfo implements AdRequestInfo {

    /** OpenRTB device types. */
    private static final int DEVICE_PHONE = 4;
    /**
     * getDeviceType picks between these two by the smallest screen width.
     */
    private static final int DEVICE_TABLET = 5;

    /**
     * Every getter reads from it again; nothing is cached.
     */
    private final Context context;
    /**
     * Null for device-only info, in which case the extras are an empty JSON object.
     */
    private final String spotId;

    DeviceAdRequestInfo(Context context, String spotId) {
        this.context = context;
        this.spotId = spotId;
    }

    /** None set: any is allowed. */
    @Override
    public List<Integer> getAllowedCreativeTypes() {
        return Collections.emptyList();
    }

    @Override
    public List<Integer> getAllowedAdTypes() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getKeywords() {
        return Collections.emptyList();
    }

    /** Not set by the app. */
    @Override
    public Boolean getCoppaFlag() {
        return null;
    }

    @Override
    public boolean isLimitAdTracking() {
        // A missing setting counts as 0, so tracking is treated as not limited.
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }

    @Override
    public String getTimezone() {
        // A zone id rather than an offset from UTC.
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getLanguage() {
        return AppInfo.getLanguage();
    }

    @Override
    public String getAdvertisingId() {
        // A null setting becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), "advertising_id"));
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getAndroidId(context);
    }

    @Override
    public String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    @Override
    public int getDeviceType() {
        // Uses the narrower screen side in the current configuration. For example, 411 dp gives
        // phone (4) and 600 dp or more gives tablet (5).
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DEVICE_TABLET : DEVICE_PHONE;
    }

    @Override
    public int getWidth() {
        // Pixels of the current display metrics, so width and height follow the current
        // orientation.
        return metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public String getBundleId() {
        return AppInfo.getPackageName(context);
    }

    @Override
    public String getAppName() {
        // The app label from the manifest, resolved through the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public String getAppVersion() {
        return orEmpty(AppInfo.getVersionName(context));
    }

    @Override
    public List<String> getSegments() {
        return Collections.emptyList();
    }

    @Override
    public String getConnectionType() {
        return AppUtils.getNetworkName(context);
    }

    @Override
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getOsVersion() {
        return AppInfo.getSystemVersion();
    }

    @Override
    public String getUserAgent() {
        // The system http.agent property, or "" when it isn't set.
        return System.getProperty("http.agent", "");
    }

    @Override
    public JSONObject getExtrasJson() {
        JSONObject extras = new JSONObject();
        try {
            // put throws only for a null name or a non-finite number, and neither can occur here,
            // so the checked exception is rethrown unchecked.
            if (spotId != null) extras.put("spotId", spotId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return extras;
    }

    @Override
    public r_2 getAdSpot(String spotId) {
        return new r_2(spotId);
    }

    @Override
    public String getSdkVersion() {
        return InneractiveAdManager.getVersion();
    }

    @Override
    public g_2 getAdUnit(String spotId) {
        return new g_2(spotId);
    }

    @Override
    public String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" when there is no telephony service, and also when the operator name is null.
        return tm == null ? "" : orEmpty(tm.getNetworkOperatorName());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
