/*
 * Shop payload: ShopData holds a ShopInfo and a message, both null unless the response fills them.
 * ShopInfo gathers a two-level string map of groups, a ShopRating ratio, a map of named ShopStats
 * and hot and new ShopItem lists. CategoryResponse reuses ShopStats, and UpdateResponse reuses
 * ShopInfo.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

import java.util.List;
import java.util.Map;

public class ShopResponse extends BasePacket<ShopResponse.ShopData> {
  public static class ShopData {
    @SerialName("")
    public ShopInfo info = null;

    @SerialName("")
    public String message = null;
  }

  public class ShopInfo {
    @SerialName("")
    public Map<String, Map<String, String>> groups = null;

    @SerialName("")
    public ShopRating ratioConfig;
    @SerialName("")
    public Map<String, ShopStats> extras;
    @SerialName("")
    public ShopItemList shopItemList;
  }

  public class ShopStats {
    @SerialName("")
    public long totalCount;
    @SerialName("")
    public int level;
  }

  public static class ShopItem {
    @SerialName("")
    public String code;
    @SerialName("")
    public String name;
  }

  public static class ShopItemList {
    @SerialName("")
    public List<ShopItem> hotItems;
    @SerialName("")
    public List<ShopItem> newItems;
  }

  public class ShopRating {
    @SerialName("")
    public float ratio;
  }
}
