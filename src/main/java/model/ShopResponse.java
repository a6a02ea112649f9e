package model;

import protocol.BasePacket;

import java.util.List;
import java.util.Map;

public class ShopResponse extends BasePacket<CampaignResponse.CampaignData> {
  public static class ShopData {
    @json.FieldName("")
    public ShopInfo info = null;

    @json.FieldName("")
    public String message = null;
  }

  public class ShopInfo {
    @json.FieldName("")
    public Map<String, Map<String, String>> tags = null;

    @json.FieldName("")
    public ShopRating rating;
    @json.FieldName("")
    public Map<String, ShopStats> extras;
    @json.FieldName("")
    public ShopItemList itemList;
  }

  public class ShopStats {
    @json.FieldName("")
    public long totalCount;
    @json.FieldName("")
    public int level;
  }

  public static class ShopItem {
    @json.FieldName("")
    public String code;
    @json.FieldName("")
    public String name;
  }

  public static class ShopItemList {
    @json.FieldName("")
    public List<ShopItem> hotItems;
    @json.FieldName("")
    public List<ShopItem> newItems;
  }

  public class ShopRating {
    @json.FieldName("")
    public float score;
  }
}
