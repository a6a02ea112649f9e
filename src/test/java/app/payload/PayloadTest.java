/*
 * Builds each payload type and inspects its toJson output, checking which value survives when
 * every put shares one key. It also checks how null fields, details and extras change the result.
 * No context or server is involved; the runner supplies Android's org.json.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every key is a hidden string, so "": each later put replaces the one before and a
 * payload's JSON holds its last value that is not null under "".
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    @Test
    public void eachPayloadKeepsItsLastValue() throws Exception {
        JSONObject count = new CountPayload("level", 3).toJson();
        // One key remains, and it holds the count 3 rather than the name.
        assertEquals(1, count.length());
        assertEquals(3, count.getInt(""));

        assertEquals("v", new NameValuePayload("n", "v").toJson().getString(""));
        assertEquals("v", new NamedStringPayload("n", "v").toJson().getString(""));

        // Ten fields are given, and the last one, extra, is the value that remains.
        JSONObject detailed = new DetailedEventPayload("ad", "show", "1", "banner", "c", 0.5,
                "l", "t", "max", "extra").toJson();
        assertEquals(1, detailed.length());
        assertEquals("extra", detailed.getString(""));
        // A null put removes the key, so without the last four fields nothing is left.
        assertEquals(0, new DetailedEventPayload("ad", "show", "1", "banner", "c", 0.5).toJson().length());
    }

    @Test
    public void detailsAndExtrasReplaceTheName() throws Exception {
        JSONObject details = new JSONObject().put("k", 1);
        // With details, the key holds that very JSONObject instance; with null details it holds
        // the name.
        assertSame(details, new JsonPayload("e", details).toJson().get(""));
        assertEquals("e", new JsonPayload("e", null).toJson().getString(""));

        Map<String, Object> extras = new HashMap<>();
        extras.put("coins", 5);
        // The entry with a null key is dropped from the nested map, which leaves only coins.
        extras.put(null, "dropped");
        JSONObject map = new MapPayload("e", extras).toJson().getJSONObject("");
        assertEquals(1, map.length());
        assertEquals(5, map.getInt("coins"));
        assertEquals("e", new MapPayload("e", null).toJson().getString(""));
    }
}
