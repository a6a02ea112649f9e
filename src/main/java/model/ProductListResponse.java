package model;

import protocol.BasePacket;

import java.util.List;

public class ProductListResponse extends BasePacket<ProductListResponse.ProductListData> {

    public static class ProductListData {
        @json.FieldName("")
        public String title;

        @json.FieldName("")
        public List<Product> products;

        @json.FieldName("")
        public int status;
    }

    public static class Product {

        @json.FieldName("")
        public String category;
        @json.FieldName("")
        public String type;
        @json.FieldName("")
        public String cover;
        @json.FieldName("")
        public String brand;
        @json.FieldName("")
        public float originalPrice;
        @json.FieldName("")
        public float price;
        @json.FieldName("")
        public String unit;
        @json.FieldName("")
        public String currency;
        @json.FieldName("")
        public int stock;
        @json.FieldName("")
        public int id;
    }
}
