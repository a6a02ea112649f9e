/*
 * Response packet describing one package by name, with install and update times held as strings.
 * The constructor sets the type tag and an empty PackageInfo2 payload.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class PackageResponse extends BasePacket<PackageResponse.PackageInfo2> {

    public static class PackageInfo2 {
        @SerialName("")
        public String packageName;
        @SerialName("")
        public String installTime;
        @SerialName("")
        public String updateTime;
    }
    public PackageResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PackageInfo2();
    }
}
