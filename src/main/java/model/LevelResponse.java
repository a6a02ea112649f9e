/*
 * Level list payload in which each Level pairs an integer id with an integer rank.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

import java.util.List;

public class LevelResponse extends BasePacket<LevelResponse.LevelData> {
  public static class LevelData {
    @SerialName("")
    public List<Level> levels;
  }

  public static class Level {
    @SerialName("")
    public int id;
    @SerialName("")
    public int rank;
  }
}
