package model;

import protocol.BasePacket;

import java.util.List;

public class CategoryResponse extends BasePacket<CategoryResponse.CategoryData> {
  public static class CategoryData {
    @json.FieldName("")
    public List<Category> categories;
    @json.FieldName("")
    public int status;
  }

  public static class Category {
    @json.FieldName("")
    public int id;
    @json.FieldName("")
    public ShopResponse.ShopStats counter;

    @json.FieldName("")
    public List<CategoryItem> items;
  }

  public static class CategoryItem {
    @json.FieldName("")
    public String name;
    @json.FieldName("")
    public String description;
    @json.FieldName("")
    public String iconUrl;
  }
}
