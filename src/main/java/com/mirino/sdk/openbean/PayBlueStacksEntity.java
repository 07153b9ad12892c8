package com.mirino.sdk.openbean;

/**
 * A created order. payData goes to the payment channel, or is loaded as the QR-code image;
 * realAmount carries two decimals, e.g. "6.00".
 */
public class PayBlueStacksEntity {

    public String orderNo;
    public String payData;
    public String realAmount;
}
