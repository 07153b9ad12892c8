package com.mirino.sdk.bean;

/**
 * The session a registration opens.
 */
public class RegisterEntity {

    public String bs_token;
    public String bs_guid;
    public String bs_uname;
}
