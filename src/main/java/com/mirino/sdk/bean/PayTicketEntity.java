package com.mirino.sdk.bean;

/**
 * A voucher that can be used on the current payment. value carries two decimals, e.g. "10.00".
 */
public class PayTicketEntity {

    public String id;
    public String name;
    public String value;
    public String end_time;
}
