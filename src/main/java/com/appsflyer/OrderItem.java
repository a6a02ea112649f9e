/*
 * Plain bean pairing a product id with its order id.
 */
package com.appsflyer;

/** A subscription record not yet consumed, as the bridge hands it to the game. */
public class OrderItem {
    public String id;
    public String orderId;
}
