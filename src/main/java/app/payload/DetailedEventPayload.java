/*
 * Holds an event's source, type, id, name, code and amount, plus four optional strings, and writes
 * all ten into a new JSONObject under decoded keys.
 */
package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class DetailedEventPayload extends Payload {
    String source;
    String type;
    String id, name, code;
    double amount;
    String label, tag, network, extra;

    /**
     * The short form leaves label, tag, network and extra null; org.json's put removes the key for
     * a null value, so toJson then emits only the first six fields.
     */
    public DetailedEventPayload(String source, String type, String id, String name, String code, double amount) {
        this.source = source;
        this.type = type;
        this.id = id;
        this.name = name;
        this.code = code;
        this.amount = amount;
    }

    public DetailedEventPayload(String source, String type, String id, String name, String code, double amount, String label, String tag, String network, String extra) {
        this.source = source;
        this.type = type;
        this.id = id;
        this.name = name;
        this.code = code;
        this.amount = amount;
        this.label = label;
        this.tag = tag;
        this.network = network;
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(StringDecoder.decode(new byte[]{}, ""), source);
            obj.put(StringDecoder.decode(new byte[]{}, ""), type);
            obj.put(StringDecoder.decode(new byte[]{}, ""), id);
            obj.put(StringDecoder.decode(new byte[]{}, ""), name);
            obj.put(StringDecoder.decode(new byte[]{}, ""), code);
            // amount is a double, and put throws JSONException for NaN or infinite values; the
            // catch then leaves label, tag, network and extra unwritten while still returning the
            // object.
            obj.put(StringDecoder.decode(new byte[]{}, ""), amount);
            obj.put(StringDecoder.decode(new byte[]{}, ""), label);
            obj.put(StringDecoder.decode(new byte[]{}, ""), tag);
            obj.put(StringDecoder.decode(new byte[]{}, ""), network);
            obj.put(StringDecoder.decode(new byte[]{}, ""), extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
