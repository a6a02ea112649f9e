/*
 * Response packet carrying a list of integer ids. The constructor sets its type tag and a payload
 * whose ids list starts null until filled.
 */
package app.beans;

import annotation.SerialName;
import java.util.List;
import protocol.BasePacket;
import util.StringDecoder;

public class IdListResponse extends BasePacket<IdListResponse.IdList> {
    public static class IdList {
        @SerialName("")
        public List<Integer> ids;
    }
    public IdListResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new IdList();
    }
}
