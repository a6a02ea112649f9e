/*
 * Writes a key and an integer count into a JSONObject under two decoded field names; a
 * JSONException is printed and the partly filled object is still returned.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class CountPayload extends Payload {
    String key;
    int count;

    public CountPayload(String key, int count) {
        this.key = key;
        this.count = count;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, ""), key);
            obj.put(StringDecoder.decode(new byte[]{}, ""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
