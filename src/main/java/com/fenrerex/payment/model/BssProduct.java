package com.fenrerex.payment.model;

/**
 * A product to order from the billing server.
 */
public class BssProduct {
    public String productID;
    public int quantity;
}
