package com.mirino.sdk.bean;

/**
 * One gift bag's detail, as GiftBagDetailFragment shows it: nums is the redemption code, and the
 * two expiry bounds are joined with a hyphen on screen.
 */
public class GiftDetailEntity {

    public String name;
    public String nums;
    public String exp_min_time;
    public String exp_max_time;
    public String con;
    public String rule;
}
