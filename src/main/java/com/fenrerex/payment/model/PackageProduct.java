package com.fenrerex.payment.model;

/**
 * A package (VIP) product, optionally bound to a channel.
 */
public class PackageProduct extends BssProduct {
    public String channelID;
    public String openID;
}
