/*
 * Response packet with no payload fields. The constructor still sets a type tag and a non-null,
 * empty payload object.
 */
package app.beans;

import protocol.BasePacket;
import util.StringDecoder;

public class EmptyResponse extends BasePacket<EmptyResponse.EmptyPayload> {
    public static class EmptyPayload {
    }
    public EmptyResponse(){
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new EmptyPayload();
    }
}
