/*
 * Error payload carrying a single message string inside a BasePacket.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

public class ErrorResponse extends BasePacket<ErrorResponse.ErrorData> {
  public static class ErrorData {
    @SerialName("")
    public String message;
  }
}
