/*
 * Round-trips packet objects through the JsonHelper singleton: toJson writes a packet to text and
 * fromJson rebuilds it, so equal fields after the trip show that both directions agree. The first
 * test uses a beans packet whose data object already exists. The second builds model packets out
 * of inner and nested classes, a map of maps and a list, and checks an UpdateResponse and a
 * ShopResponse carrying the same shop info.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.beans.OrderResponse;

import java.util.Arrays;
import java.util.Collections;

import model.ShopResponse;
import model.UpdateResponse;

import org.junit.Test;

public class JsonHelperTest {

    private final JsonHelper json = JsonHelper.getInstance();

    @Test
    public void beansPacketGoesToJsonAndBack() {
        OrderResponse order = new OrderResponse();
        order.label = "history";
        // data is written without being assigned, so the OrderResponse constructor must already
        // create it.
        order.data.orderId = "o-1";
        order.data.endTime = "1700000000";

        String text = json.toJson(order);
        // An empty SerialName keeps the field's own name.
        assertTrue(text, text.contains("\"orderId\":\"o-1\""));
        OrderResponse back = json.fromJson(text, OrderResponse.class);
        assertEquals("history", back.label);
        assertEquals("o-1", back.data.orderId);
        assertEquals("1700000000", back.data.endTime);
    }

    @Test
    public void modelPacketWithShopInfoGoesToJsonAndBack() {
        ShopResponse shop = new ShopResponse();
        // ShopInfo and ShopRating are inner classes, so they are created through an outer
        // ShopResponse instance, while ShopItemList and ShopItem are static nested classes.
        ShopResponse.ShopInfo info = shop.new ShopInfo();
        info.ratioConfig = shop.new ShopRating();
        info.ratioConfig.ratio = 0.25f;
        // A map of maps checks that nested generic types are rebuilt with their string values.
        info.groups = Collections.singletonMap("vip", Collections.singletonMap("gold", "3"));
        info.shopItemList = new ShopResponse.ShopItemList();
        ShopResponse.ShopItem item = new ShopResponse.ShopItem();
        item.code = "gems_100";
        info.shopItemList.hotItems = Arrays.asList(item);

        UpdateResponse update = new UpdateResponse();
        update.data = new UpdateResponse.UpdateData();
        update.data.available = true;
        update.data.shopInfo = info;

        UpdateResponse back = json.fromJson(json.toJson(update), UpdateResponse.class);
        assertTrue(back.data.available);
        // 0.25 is exact in binary, so a zero delta is enough.
        assertEquals(0.25f, back.data.shopInfo.ratioConfig.ratio, 0f);
        assertEquals("3", back.data.shopInfo.groups.get("vip").get("gold"));
        assertEquals("gems_100", back.data.shopInfo.shopItemList.hotItems.get(0).code);

        // A shop packet carries shop data.
        shop.data = new ShopResponse.ShopData();
        shop.data.info = info;
        shop.data.message = "sale";
        ShopResponse shopBack = json.fromJson(json.toJson(shop), ShopResponse.class);
        assertEquals("sale", shopBack.data.message);
        assertEquals("gems_100", shopBack.data.info.shopItemList.hotItems.get(0).code);
    }
}
