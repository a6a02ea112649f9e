/*
 * The kinds of event that EventBus keys its listener lists by.
 */
package app.event;

public enum EventType {
    PACKET_RECEIVED,
    BILLING_STATE_CHANGED,
    SYNC_SUBSCRIPTIONS
}
