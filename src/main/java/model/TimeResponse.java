package model;

import protocol.BasePacket;

public class TimeResponse extends BasePacket<TimeResponse.TimeData> {
  public static class TimeData {
    @json.FieldName("")
    public int time;
  }
}
