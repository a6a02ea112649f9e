/*
 * Wraps an event name and an optional nested JSONObject; the nested object goes under a second
 * decoded key only when it is non-null, and any exception is printed.
 */
package app.payload;

import org.json.JSONObject;

import util.StringDecoder;

public class JsonPayload extends Payload {
    String name;
    JSONObject details = null;

    public JsonPayload(String name, JSONObject details) {
        this.name = name;
        this.details = details;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, ""), name);

            if (details != null) {
                obj.put(StringDecoder.decode(new byte[]{}, ""), details);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
