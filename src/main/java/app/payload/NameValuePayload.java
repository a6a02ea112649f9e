/*
 * Puts a name and a string value into a JSONObject under two decoded keys; a null value leaves its
 * key out, and a JSONException is printed rather than thrown.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class NameValuePayload extends Payload {
    String name;
    String value;

    public NameValuePayload(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, ""), name);
            obj.put(StringDecoder.decode(new byte[]{}, ""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
