/*
 * Response packet whose payload is a single Item with a label, level, type string and id. The
 * constructor sets the packet type tag and a fresh Item.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class ItemListResponse extends BasePacket<ItemListResponse.Item> {
    public static class Item {
        @SerialName("")
        public String label;
        @SerialName("")
        public int level;
        @SerialName("")
        public String type;
        @SerialName("")
        public int id;
        /**
         * Explicitly zero, the same as Java's default for int, so it reads 0 until set.
         */
        @SerialName("")
        public int all = 0;
    }

    public ItemListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new Item();
    }
}
