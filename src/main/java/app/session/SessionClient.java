/*
 * Talks to the game server over HTTP. login stores the server URL and posts a login packet, built
 * from app and device info, to url + "/login"; sendPacket posts later packets to the stored URL.
 * Both serialise with JsonHelper on the caller's thread and send on one background thread, so
 * requests go out one at a time in call order. Each 2xx reply is handed to the main thread, parsed
 * into a ResultPacket and posted as PACKET_RECEIVED. A login reply also updates user info, remote
 * config and stats, then marks the connection READY and asks for a subscription sync.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.JsonHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.beans.ConfigResponse;
import app.config.RemoteConfigManager;
import app.config.StatsManager;
import app.config.UserInfoHolder;
import app.core.AppContext;
import app.device.AppInfo;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.event.EventBus;
import app.event.EventType;
import app.purchase.ServerClock;
import model.UpdateResponse;
import protocol.BasePacket;
import protocol.MessageNames;
import protocol.ResultPacket;

/** Sends packets to the game server as JSON over HTTP POST and posts each reply as PACKET_RECEIVED. */
public class SessionClient {
    private static final String TAG = "SessionClient";
    private static final SessionClient INSTANCE = new SessionClient();

    /**
     * The single worker keeps requests in call order, so the login request goes out ahead of
     * packets sent after login was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null until login; volatile because sendPacket reads it from whatever thread calls it.
     */
    private volatile String serverUrl;

    public static SessionClient getInstance() {
        return INSTANCE;
    }

    /** False while no server URL is known; else the packet goes out off the main thread. */
    public boolean sendPacket(BasePacket<?> packet) {
        // Read once into a local, so the empty check and the send use the same value.
        final String url = serverUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Serialised before queuing, so later changes to the packet object do not alter what is
        // sent.
        final String json = JsonHelper.getInstance().toJson(packet);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(url, json);
            }
        });
        return true;
    }

    /** Keeps the server URL and logs in there with the app's and the device's info. */
    public void login(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Stored before the login request is queued. Packets sent right after login therefore
        // already go to this URL, but they wait behind the login on the same executor.
        serverUrl = url;
        final String json = JsonHelper.getInstance().toJson(buildLoginPacket(AppContext.getContext()));
        final String loginUrl = url + "/login";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(loginUrl, json);
            }
        });
    }

    private ConfigResponse buildLoginPacket(Context context) {
        ConfigResponse packet = new ConfigResponse();
        ConfigResponse.ConfigData data = packet.data;
        data.appInfo.appLabel = AppInfo.getPackageName(context);
        data.appInfo.ver = AppInfo.getVersionName(context);
        data.appInfo.versionCode = AppInfo.getVersionCode(context);
        data.appInfo.network = DeviceInfo.getNetworkName(context);
        data.deviceInfo.deviceId = DeviceInfo.getAndroidId(context);
        data.deviceInfo.uid = UserInfoHolder.getInstance().getUid();
        data.deviceInfo.deviceModel = DeviceInfo.getModel();
        data.deviceInfo.osVersion = AppInfo.getSystemVersion();
        data.deviceInfo.screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        return packet;
    }

    private void post(String url, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Bounds how long a stalled server can hold the single worker, and with it every
            // request queued behind.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // getDate is 0 when the reply has no Date header. Because this runs before the status
            // check, the clock is updated even for non-2xx replies.
            if (conn.getDate() > 0) {
                ServerClock.getInstance().update(conn.getDate());
            }
            // Integer division keeps only the status class: 204 / 100 is 2 and passes, while 404 /
            // 100 is 4, which is logged and dropped with no event.
            if (code / 100 != 2) {
                Log.e(TAG, "HTTP " + code + " from " + url);
                return;
            }
            // The body is read on the worker thread; only parsing and event delivery move to the
            // main thread.
            final String reply = AppUtils.readText(conn.getInputStream());
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onReply(reply);
                }
            });
        } catch (IOException e) {
            // Network failures are only logged. The caller already got true from sendPacket and
            // hears nothing more.
            Log.e(TAG, "POST to " + url + " failed: " + e);
        }
    }

    private void onReply(String reply) {
        ResultPacket packet = new ResultPacket();
        try {
            JSONObject root = new JSONObject(reply);
            // optString does not throw when type is missing, so such a reply matches no login
            // check but is still posted.
            packet.type = root.optString("type");
            Object body = root.opt("body");
            // The body is kept as JSON text, whether it is an object, an array or a plain value,
            // and listeners parse it themselves.
            packet.body = body == null ? null : body.toString();
        } catch (Exception e) {
            Log.e(TAG, "Not a packet: " + reply);
            return;
        }
        // A login reply is applied before PACKET_RECEIVED is posted, so listeners of that event
        // already see the new user info and config.
        if (MessageNames.s2cRegLogin.equals(packet.type)) {
            applyLogin(packet.body);
        }
        EventBus.getInstance().post(EventType.PACKET_RECEIVED, packet);
    }

    private void applyLogin(String body) {
        try {
            // The body is parsed twice: once into UpdateResponse beans here, and again below as
            // raw JSON for the stats part.
            UpdateResponse response = JsonHelper.getInstance().fromJson(body, UpdateResponse.class);
            UpdateResponse.UpdateData data = response.data;
            if (data == null) {
                Log.e(TAG, "Login reply without data");
                return;
            }
            // User info is saved first and config second. An exception in any later step skips
            // READY and the sync event, but what was already saved stays.
            UserInfoHolder.getInstance().saveUserInfo(data);
            RemoteConfigManager.getInstance().processConfig(response);
            RemoteConfigManager.getInstance().cacheConfigJson(body);
            if (data.data != null) {
                // Reads the nested data object again as raw JSON for StatsManager. getJSONObject
                // throws if the outer data key is missing, and the catch below turns that into a
                // logged failure.
                JSONObject raw = new JSONObject(body).getJSONObject("data").optJSONObject("data");
                StatsManager.getInstance().updateEventInfo(data.data, raw);
            }
        } catch (Exception e) {
            Log.e(TAG, "Bad login reply: " + e);
            return;
        }
        // Reached only when every step above succeeded. READY and SYNC_SUBSCRIPTIONS are both
        // delivered later through EventBus's handler, in this order.
        ConnectionManager.getInstance().setState(ConnectionManager.ConnectionState.READY);
        EventBus.getInstance().post(EventType.SYNC_SUBSCRIPTIONS, null);
    }
}
