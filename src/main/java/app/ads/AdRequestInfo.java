/*
 * Read-only view of the targeting, device and app data behind an ad request, handed out by AdSdk
 * either for one ad spot or for the device alone.
 */
package app.ads;

import java.util.List;

import org.json.JSONObject;

public interface AdRequestInfo {

    List<Integer> getAllowedCreativeTypes();

    List<Integer> getAllowedAdTypes();

    List<String> getKeywords();

    /**
     * Boxed rather than primitive, so callers must handle a null result before unboxing it.
     */
    Boolean getCoppaFlag();

    boolean isLimitAdTracking();

    String getTimezone();

    String getLanguage();

    String getAdvertisingId();

    String getDeviceId();

    String getDeviceModel();

    int getDeviceType();

    int getWidth();

    int getHeight();

    String getBundleId();

    String getAppName();

    String getAppVersion();

    List<String> getSegments();

    String getConnectionType();

    String getCountry();

    String getOsVersion();

    String getUserAgent();

    JSONObject getExtrasJson();

    com.fyber.inneractive.sdk.f.b0.r_2 getAdSpot(String spotId);

    String getSdkVersion();

    com.fyber.inneractive.sdk.h.g_2 getAdUnit(String spotId);

    String getCarrier();
}
