package model;

import protocol.BasePacket;

public class ProductResponse extends BasePacket<ProductResponse.ProductDetail> {
  public static class ProductDetail extends ProductListResponse.Product {
  }
}
