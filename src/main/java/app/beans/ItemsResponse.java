/*
 * Response packet whose payload wraps a list of Product entries, each with a label, type string
 * and id. The constructor sets the type tag and an empty wrapper.
 */
package app.beans;

import annotation.SerialName;
import java.util.List;
import protocol.BasePacket;
import util.StringDecoder;

public class ItemsResponse extends BasePacket<ItemsResponse.ItemsPayload> {

    public static class ItemsPayload {
        /**
         * The list starts null on a new payload, so check it before iterating.
         */
        @SerialName("")
        public List<Product> items;
    }

    public static class Product {
        @SerialName("")
        public String label;
        @SerialName("")
        public String type;
        @SerialName("")
        public int id;
    }

    public ItemsResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ItemsPayload();
    }
}
