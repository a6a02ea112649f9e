/*
 * Base type whose subclasses here each build a new JSONObject per toJson call.
 */
package app.payload;

import org.json.JSONObject;

public abstract class Payload {
    public abstract JSONObject toJson();
}
