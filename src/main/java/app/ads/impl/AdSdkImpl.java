/*
 * Implements AdSdk by making one served ad object for each load call; that object fetches its spot
 * and reports to the listener. Request info is built from the device on each call, and the bid
 * token is that info encoded. The mute flag kept here is read by the served ads when they build
 * their views.
 */
package app.ads.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ads.AdRequestInfo;
import app.ads.AdSdk;
import app.ads.BannerAdListener;
import app.ads.InterstitialAdListener;
import app.ads.RewardedVideoAdListener;
import app.ads.TokenCallback;
import app.core.AppContext;

/** Loads the ads of a spot from the ad server that AdSdk.create set. */
public class AdSdkImpl extends AdSdk {

    /**
     * Only stored here; ServedAd reads it through AdSdk.INSTANCE when it builds an ad view.
     */
    private boolean muted;

    @Override
    public void loadBanner(String adSpotId, JSONObject params, Map<String, String> networks, BannerAdListener listener) {
        // A new ad object on every call; the listener receives that object once it has loaded.
        new ServedBannerAd(adSpotId, listener).load();
    }

    @Override
    public void loadRewardedVideo(String adSpotId, JSONObject params, Map<String, String> networks, RewardedVideoAdListener listener) {
        new ServedRewardedVideoAd(adSpotId, listener).load();
    }

    @Override
    public void loadInterstitial(String adSpotId, JSONObject params, Map<String, String> networks, InterstitialAdListener listener) {
        new ServedInterstitialAd(adSpotId, listener).load();
    }

    /** The device info as Base64 of JSON; handed to the callback too. */
    @Override
    public String getBidToken(TokenCallback tokenCallback) {
        AdRequestInfo info = getDeviceInfo();
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("deviceId", info.getDeviceId());
        fields.put("advertisingId", info.getAdvertisingId());
        fields.put("model", info.getDeviceModel());
        fields.put("os", info.getOsVersion());
        fields.put("language", info.getLanguage());
        fields.put("country", info.getCountry());
        fields.put("timezone", info.getTimezone());
        fields.put("connection", info.getConnectionType());
        fields.put("bundle", info.getBundleId());
        fields.put("appVersion", info.getAppVersion());
        fields.put("sdk", info.getSdkVersion());
        String json = new JSONObject(fields).toString();
        // NO_WRAP gives one unbroken line of Base64, without the newline that would otherwise come
        // every 76 characters.
        String token = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The token is built synchronously, so the callback runs before the return; with a null
        // callback the token is only returned.
        if (tokenCallback != null) tokenCallback.onToken(token);
        return token;
    }

    @Override
    public AdRequestInfo getAdInfo(String adSpotId) {
        // The spot id goes only into getExtrasJson; everything else matches getDeviceInfo.
        return new DeviceAdRequestInfo(AppContext.getContext(), adSpotId);
    }

    @Override
    public AdRequestInfo getDeviceInfo() {
        return new DeviceAdRequestInfo(AppContext.getContext(), null);
    }

    @Override
    public void setMuted(boolean mute) {
        muted = mute;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }
}
