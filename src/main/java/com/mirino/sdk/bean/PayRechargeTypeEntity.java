package com.mirino.sdk.bean;

/**
 * A payment channel. is_account_balance "1" marks the balance channel; payment_type "1" is
 * Alipay, "2" WeChat, and "3" or "4" count as paid once the order is created.
 */
public class PayRechargeTypeEntity {

    public String pay_type_id;
    public String pay_name;
    public String class_name;
    public String payment_type;
    public String is_account_balance;
    public String discount;
    public String discount_price_text;
    public String img_icon;
    public String img_icon2;
}
