/*
 * Turns an event name and an optional map of extras into JSON, nesting the extras as their own
 * object under a second decoded key.
 */
package app.payload;

import java.util.Map;

import org.json.JSONObject;

import util.StringDecoder;

public class MapPayload extends Payload {
    String name;
    Map<String, Object> extras = null;

    public MapPayload(String name, Map<String, Object> extras) {
        this.name = name;
        this.extras = extras;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, ""), name);

            if (extras != null) {
                JSONObject extrasJson = new JSONObject();

                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    // Each entry is put separately, so a value that put rejects, such as a NaN
                    // Double, is printed and skipped while the remaining entries are still copied.
                    try {
                        extrasJson.put(entry.getKey(), entry.getValue());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                obj.put(StringDecoder.decode(new byte[]{}, ""), extrasJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
