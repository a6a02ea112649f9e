/*
 * Builds one packet bean per sync request, fills its data fields from the arguments and hands it
 * to SessionClient.sendPacket, returning that call's result. Each method therefore returns false
 * only when SessionClient has no server URL yet. True means the packet was queued for sending, not
 * that the server received or accepted it.
 */
package app.purchase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.beans.EmptyResponse;
import app.beans.IdListResponse;
import app.beans.ItemListResponse;
import app.beans.OrderResponse;
import app.beans.PaymentResponse;
import app.beans.TagListResponse;
import app.session.SessionClient;

/** The game's sync requests, each sent to the game server as one packet. */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public boolean requestDelete(List<Integer> ids) {
        IdListResponse packet = new IdListResponse();
        packet.data.ids = ids;
        return SessionClient.getInstance().sendPacket(packet);
    }

    public boolean requestLog(int level, Map<String, String> extra) {
        PaymentResponse packet = new PaymentResponse();
        packet.data.level = level;
        packet.data.extra = extra;
        return SessionClient.getInstance().sendPacket(packet);
    }

    public boolean requestEvent(int type, String data) {
        ItemListResponse packet = new ItemListResponse();
        packet.data.id = type;
        packet.data.label = data;
        return SessionClient.getInstance().sendPacket(packet);
    }

    public boolean requestAll() {
        // Sends a freshly created EmptyResponse without setting any of its fields.
        return SessionClient.getInstance().sendPacket(new EmptyResponse());
    }

    public boolean restoreItem(String orderId) {
        OrderResponse packet = new OrderResponse();
        packet.data.orderId = orderId;
        return SessionClient.getInstance().sendPacket(packet);
    }

    public boolean restoreList(String tag) {
        TagListResponse packet = new TagListResponse();
        // The single tag is wrapped in an immutable one-element list, as the packet's tags field
        // takes a list.
        packet.data.tags = Collections.singletonList(tag);
        return SessionClient.getInstance().sendPacket(packet);
    }
}
