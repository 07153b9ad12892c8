package com.mirino.sdk.bean;

/**
 * One order found by game and date.
 */
public class SearchOrderEntity {

    public String order_no;
    public String pay_time;
    public String pay_type;
    public String order_amount;
    public String real_amount;
    public String payTypeDesc;
    public String game_name;
}
