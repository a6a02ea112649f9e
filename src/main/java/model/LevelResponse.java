package model;

import protocol.BasePacket;

import java.util.List;

public class LevelResponse extends BasePacket<LevelResponse.LevelData> {
  public static class LevelData {
    @json.FieldName("")
    public List<Level> levels;
  }

  public static class Level {
    @json.FieldName("")
    public int id;
    @json.FieldName("")
    public int rank;
  }
}
