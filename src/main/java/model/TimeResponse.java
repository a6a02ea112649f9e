/*
 * Time payload holding a single int time value from the server.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

public class TimeResponse extends BasePacket<TimeResponse.TimeData> {
  public static class TimeData {
    @SerialName("")
    public int time;
  }
}
