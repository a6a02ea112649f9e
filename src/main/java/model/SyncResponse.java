/*
 * Sync payload inside a BasePacket: title and type strings with integer status and stock values.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

public class SyncResponse extends BasePacket<SyncResponse.SyncData> {
  public static class SyncData {
    @SerialName("")
    public String title;

    @SerialName("")
    public String type;

    @SerialName("")
    public int status;
    @SerialName("")
    public int stock;
  }
}
