package com.mirino.sdk.bean;

/**
 * A recharge tier. discount must be a number: above 0, discount_price is charged instead of
 * goods_price.
 */
public class PayRechargeGoodsEntity {

    public String id;
    public String name;
    public String goods_price;
    public String goods_price_text;
    public String discount;
    public String discount_price;
    public String discount_price_text;
}
