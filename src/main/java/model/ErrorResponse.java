package model;

import protocol.BasePacket;

public class ErrorResponse extends BasePacket<ErrorResponse.ErrorData> {
  public static class ErrorData {
    @json.FieldName("")
    public String message;
  }
}
