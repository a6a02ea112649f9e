/*
 * Response packet carrying a list of tag strings. The constructor sets the type tag and an empty
 * TagList whose tags list starts null.
 */
package app.beans;

import annotation.SerialName;
import java.util.List;
import protocol.BasePacket;
import util.StringDecoder;

public class TagListResponse extends BasePacket<TagListResponse.TagList> {
    public TagListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new TagList();
    }

    public static class TagList {
        @SerialName("")
        public List<String> tags;
    }
}
