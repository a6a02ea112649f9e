/*
 * Callback that EventBus invokes on the main thread with the posted type and object.
 */
package app.event;

public interface EventListener {
    void onEvent(EventType eventType, Object object);
}
