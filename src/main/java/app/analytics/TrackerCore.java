/*
 * Turns each named event payload into a packet whose data is the payload's JSON, and queues it.
 * flush offers every queued packet to SessionClient and keeps the refused ones queued, in order.
 * Sends happen on immediate events, on session start, on pause and after login. While tracking is
 * off, new events are dropped rather than queued, but packets already queued still go out.
 */
package app.analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.device.AppUtils;
import app.payload.Payload;
import app.session.SessionClient;
import protocol.BasePacket;
import util.StringDecoder;

/** Queues the game's events as packets for the game server and sends them through SessionClient. */
class TrackerCore {
    private final List<BasePacket<JsonElement>> queue = new ArrayList<>();
    private boolean trackingEnabled = true;

    void send(String name, Payload payload, boolean immediate) {
        if (!trackingEnabled) {
            return;
        }
        BasePacket<JsonElement> packet = new BasePacket<>();
        packet.type = name;
        // Parsed again into a Gson tree, so the packet holds a JsonElement rather than a string of
        // JSON.
        packet.data = JsonParser.parseString(payload.toJson().toString());
        synchronized (queue) {
            queue.add(packet);
        }
        if (immediate) {
            flush();
        }
    }

    /** Sends the queued packets; those that can't be sent yet stay queued. */
    void flush() {
        synchronized (queue) {
            List<BasePacket<JsonElement>> failed = new ArrayList<>();
            // Sending happens while the queue is locked, so send waits for a running flush; failed
            // packets keep their order.
            for (BasePacket<JsonElement> packet : queue) {
                if (!SessionClient.getInstance().sendPacket(packet)) {
                    failed.add(packet);
                }
            }
            queue.clear();
            queue.addAll(failed);
        }
    }

    void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    /** A new session begins: sends what waits. */
    void startSession() {
        flush();
    }

    void onPause() {
        flush();
    }

    void onResume() {
    }

    /** Logs in to the server URL that AnalyticsFacade has just stored, then sends what waits. */
    void onLoginSuccess() {
        // The key comes from StringDecoder; a value stored under it with another type falls back
        // to "" through AppUtils.getString.
        String url = AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        SessionClient.getInstance().login(url);
        flush();
    }
}
