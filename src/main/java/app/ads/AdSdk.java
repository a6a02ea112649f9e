/*
 * Entry point for ads: one shared implementation instance, a static setup step that configures the
 * underlying Inneractive SDK, and abstract operations to load banners, rewarded videos and
 * interstitials, fetch a bid token, read request info and control muting. create() initializes the
 * SDK with the app ID, then applies the server URL and log setting, and hands back the same shared
 * instance.
 */
package app.ads;

import android.content.Context;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

import app.ads.impl.AdSdkImpl;

public abstract class AdSdk {

    /**
     * Built eagerly when the class loads, and create() returns this same object, so every caller
     * shares one implementation.
     */
    public final static AdSdk INSTANCE = new AdSdkImpl();

    /**
     * @param context   contexto
     * @param appID     App ID de InneractiveAds
     * @param isDebug   Para logs del SDK
     */
    public static AdSdk create(final Context context, String appID, String serverUrl, boolean isDebug) {
        InneractiveAdManager.initialize(context, appID);
        IAConfigManager.K.v = serverUrl;
        // isDebug selects the value 2 for the SDK's log setting, otherwise 5.
        IAlog.a = isDebug ? 2 : 5;
        return INSTANCE;
    }

    public static String getVersion() {
        return InneractiveAdManager.getVersion();
    }

    public abstract void loadBanner(String adSpotId, JSONObject params, Map<String, String> networks, BannerAdListener listener);

    public abstract void loadRewardedVideo(String adSpotId, JSONObject params, Map<String, String> networks, RewardedVideoAdListener listener);

    public abstract void loadInterstitial(String adSpotId, JSONObject params, Map<String, String> networks, InterstitialAdListener listener);

    /**
     * Returns a String directly and also delivers a token through the callback's onToken.
     */
    public abstract String getBidToken(TokenCallback tokenCallback);

    public abstract AdRequestInfo getAdInfo(String adSpotId);

    public abstract AdRequestInfo getDeviceInfo();

    public abstract void setMuted(boolean mute);

    public abstract boolean isMuted();

}
