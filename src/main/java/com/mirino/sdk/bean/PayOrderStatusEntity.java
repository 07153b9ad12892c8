package com.mirino.sdk.bean;

/**
 * An order's state. The pay screens treat status 2 or 5 as paid.
 */
public class PayOrderStatusEntity {

    public int status;
}
