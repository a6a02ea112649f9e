/*
 * Category listing payload: a list of categories, each with an int id, a ShopResponse.ShopStats
 * counter and items of name, description and icon URL, plus an int status.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

import java.util.List;

public class CategoryResponse extends BasePacket<CategoryResponse.CategoryData> {
  public static class CategoryData {
    @SerialName("")
    public List<Category> categories;
    @SerialName("")
    public int status;
  }

  public static class Category {
    @SerialName("")
    public int id;
    @SerialName("")
    public ShopResponse.ShopStats counter;

    @SerialName("")
    public List<CategoryItem> items;
  }

  public static class CategoryItem {
    @SerialName("")
    public String name;
    @SerialName("")
    public String description;
    @SerialName("")
    public String iconUrl;
  }
}
