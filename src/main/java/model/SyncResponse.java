package model;

import protocol.BasePacket;

public class SyncResponse extends BasePacket<SyncResponse.SyncData> {
  public static class SyncData {
    @json.FieldName("")
    public String title;

    @json.FieldName("")
    public String type;

    @json.FieldName("")
    public int status;
    @json.FieldName("")
    public int stock;
  }
}
