/*
 * Keeps, per event type, the listeners subscribed to it, and delivers each posted event to them
 * later through AppContext's main-thread handler. subscribe and post share the listener map under
 * the instance lock. post copies the list under that lock and iterates the copy on the handler, so
 * a listener that subscribes during a delivery does not join that delivery.
 */
package app.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

/** Hands events to the listeners of their type, on the main thread. */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * A type gets its list on its first subscribe; types nobody subscribed to have no entry.
     */
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // A listener subscribed twice for one type is still called once per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void post(final EventType type, final Object object) {
        final List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(type);
            // The snapshot is taken at post time, so listeners subscribing after this line miss
            // the event even though delivery happens later.
            targets = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    // Listeners run in subscription order and get the same object, which may be
                    // null.
                    listener.onEvent(type, object);
                }
            }
        });
    }
}
