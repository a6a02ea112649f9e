/*
 * Checks events with the NotNull validator's forConstantValue and allows one only when that
 * returns When.ALWAYS for each value checked. A map event needs the map itself and every value in
 * it to pass. Keys, the event name and a value event's category are never checked.
 */
package app.validation;

import java.util.Map;

import javax.annotation.meta.When;

/** Decides whether an event may be sent, with the package's own validators. */
public class EventValidator {
    private static final EventValidator INSTANCE = new EventValidator();

    private final NotNull.NotNullValidator notNull = new NotNull.NotNullValidator();

    public static EventValidator getInstance() {
        return INSTANCE;
    }

    public boolean isMapEventAllowed(String name, Map<String, Object> values) {
        if (notNull.forConstantValue(null, values) != When.ALWAYS) {
            return false;
        }
        for (Object value : values.values()) {
            if (notNull.forConstantValue(null, value) != When.ALWAYS) {
                return false;
            }
        }
        return true;
    }

    public boolean isValueEventAllowed(String category, String value) {
        return notNull.forConstantValue(null, value) == When.ALWAYS;
    }
}
