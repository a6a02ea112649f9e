/*
 * Count response packet whose payload pairs an owner string with an integer count. The constructor
 * sets the type tag and an empty payload.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class CountResponse extends BasePacket<CountResponse.CountInfo> {
    public static class CountInfo {
        @SerialName("")
        public String owner;
        @SerialName("")
        public int count;
    }
    public CountResponse(){
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new CountInfo();
    }
}
