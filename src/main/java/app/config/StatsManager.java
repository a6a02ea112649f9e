/*
 * Keeps campaign settings from the server, merges later updates into them, and decides whether
 * event tracking is on. updateEvent and updateEventInfo merge new settings into the stored main
 * event and event info. updateEventInfo also passes the enabled flag to DelegatingLogger, saves it
 * to preferences and records an analytics event while tracking is on. Before any event info
 * arrives, isEnabled falls back to the remote config and a saved preference, and syncEnabled
 * passes that result to the logger.
 */
package app.config;

import android.text.TextUtils;
import android.util.Log;

import util.StringDecoder;

import com.appsflyer.AttributionTracker;
import app.core.AppContext;
import com.umeng.analytics.MobclickAgent;

import model.CampaignResponse;

import org.json.JSONException;
import org.json.JSONObject;


import app.bridge.DelegatingLogger;
import tracking.FirebaseConfig;

import app.device.AppUtils;

public class StatsManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");


    private static final StatsManager instance = new StatsManager();

    /**
     * Makes sure the preference write at 272 happens only on the first updateEventInfo call.
     */
    private boolean initialized = false;

    public String deviceId;


    private CampaignResponse.CampaignData mainEvent = null;
    public CampaignResponse.CampaignSettings eventInfo = null;
    public boolean enabled = false;

    public static StatsManager getInstance() {
        return instance;
    }

    public void updateEvent(CampaignResponse.CampaignData campaign, JSONObject responseObject) {
        // The first campaign becomes the main event, and on that first call its settings are
        // merged into themselves. Later campaigns are merged into it.
        if (mainEvent == null) {
            mainEvent = campaign;
        }
        if (mainEvent.settings == null || campaign.settings == null) {
            return;
        }
        JSONObject obj = null;
        try {
            // If the nested object is missing, obj stays null and the merge still runs with null.
            obj = responseObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        mainEvent.settings.mergeFrom(campaign.settings, obj);
    }

    public CampaignResponse.CampaignData getMainEvent() {
        return mainEvent;
    }

    public void updateEventInfo(CampaignResponse.CampaignSettings settings, JSONObject responseObject) {
        // The first settings object is stored as given; later ones are merged into it and then
        // into the main event's settings.
        if (eventInfo == null) {
            eventInfo = settings;
        } else {
            this.eventInfo.mergeFrom(settings, responseObject);
            if (mainEvent != null && mainEvent.settings != null && eventInfo != null) {
                mainEvent.settings.mergeFrom(eventInfo, responseObject);
            }
        }

        // enabled starts false, so a first update with enabled true informs the logger and writes
        // this preference, while a first update with false skips this block and only 272 writes.
        if (eventInfo.enabled != enabled) {

            DelegatingLogger.getInstance().setTrackingEnabled(eventInfo.enabled);


            AppUtils.putBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), eventInfo.enabled);
        }

        enabled = eventInfo.enabled;

        if (!initialized) {
            AppUtils.putBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), eventInfo.enabled);

            initialized = true;
        }


        // eventInfo is non-null here, so isEnabled returns the enabled field just set.
        if (isEnabled()) {
            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Null or empty ids are ignored and the earlier id is kept.
     */
    public void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        this.deviceId = deviceId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + deviceId);

        DelegatingLogger.getInstance().setDeviceId(deviceId);
    }

    /**
     * Uses the event info threshold once settings exist, otherwise 100.
     */
    public float getSampleRate() {
        if (eventInfo != null) {
            return eventInfo.threshold;
        }
        return 100.0f;
    }

    /**
     * Acts only before any event info exists; after that, updateEventInfo sets the logger flag.
     */
    public void syncEnabled() {
        if (eventInfo != null) {
            return;
        }
        FirebaseConfig config = FirebaseConfig.getInstance();

        if (config.enabled) {
            DelegatingLogger.getInstance().setTrackingEnabled(isEnabled());
        }

    }


    /**
     * Checks the uid from AttributionTracker, not the deviceId field.
     */
    public boolean isDeviceIdAvailable()
    {
        String deviceId = AttributionTracker.getUid();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + deviceId);

        return !TextUtils.isEmpty(deviceId);
    }
    /**
     * Order of checks: event info present gives the enabled field; no remote config gives the
     * enabled field, which is false unless set; otherwise the saved preference, defaulting to
     * whether a uid exists.
     */
    public boolean isEnabled() {
        if (eventInfo != null) {
            return enabled;
        }


        if (RemoteConfigManager.getInstance().getRemoteConfig() == null) {
            return enabled;
        }


        boolean deviceIdAvailable = isDeviceIdAvailable();

        // Falls back to whether a device id is available when nothing is stored
        return AppUtils.getBoolean(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), deviceIdAvailable);
    }
}
