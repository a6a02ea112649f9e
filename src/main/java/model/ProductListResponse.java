/*
 * Product listing payload: a titled product list with an int status. Each product carries
 * category, type, cover and brand strings, an original and a current price as floats, unit and
 * currency strings, a stock count and an id.
 */
package model;

import annotation.SerialName;
import protocol.BasePacket;

import java.util.List;

public class ProductListResponse extends BasePacket<ProductListResponse.ProductListData> {

    public static class ProductListData {
        @SerialName("")
        public String title;

        @SerialName("")
        public List<Product> products;

        @SerialName("")
        public int status;
    }

    /**
     * ProductResponse.ProductDetail extends this without adding fields, so list and detail entries
     * fill the same members.
     */
    public static class Product {

        @SerialName("")
        public String category;
        @SerialName("")
        public String type;
        @SerialName("")
        public String cover;
        @SerialName("")
        public String brand;
        @SerialName("")
        public float originalPrice;
        @SerialName("")
        public float price;
        @SerialName("")
        public String unit;
        @SerialName("")
        public String currency;
        @SerialName("")
        public int stock;
        @SerialName("")
        public int id;
    }
}
