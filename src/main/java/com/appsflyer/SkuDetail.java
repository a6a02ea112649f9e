/*
 * Plain bean; price and currency are kept as text, not numbers.
 */
package com.appsflyer;

/** A product's price, as the bridge hands it to the game. */
public class SkuDetail {
    public String id;
    public String price;
    public String currency;
    public String type;
}
