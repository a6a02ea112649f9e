/*
 * Error response packet whose payload holds a single message string. The constructor sets the type
 * tag and a fresh payload whose message starts null.
 */
package app.beans;

import annotation.SerialName;
import protocol.BasePacket;
import util.StringDecoder;

public class ErrorResponse extends BasePacket<ErrorResponse.ErrorInfo> {
    public static class ErrorInfo {
        @SerialName("")
        public String message;
    }
    public ErrorResponse() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ErrorInfo();
    }

}
