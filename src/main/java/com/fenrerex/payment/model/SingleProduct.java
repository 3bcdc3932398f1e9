package com.fenrerex.payment.model;

/**
 * A single title bought on demand.
 */
public class SingleProduct extends BssProduct {
    public String contentID;
    public String cpContentID;
    public String contentName;
    public String openID;
}
