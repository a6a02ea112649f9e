/*
 * Plain bean with two public string fields, both null until set.
 */
package it;

/** Who bought what: the user and the product. */
public class PurchaseRecord {
    public String uid;
    public String sku;
}
