/*
 * Announces connection-state changes by posting the new ConnectionState on EventBus. It stores no
 * state itself, so listeners know only what was posted.
 */
package app.session;

import app.event.EventBus;
import app.event.EventType;

/** The state of the link with the game server; each change is posted as BILLING_STATE_CHANGED. */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public enum ConnectionState {
        DISCONNECTED,
        READY
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void setState(ConnectionState state) {
        EventBus.getInstance().post(EventType.BILLING_STATE_CHANGED, state);
    }
}
