package com.mirino.sdk.bean;

/**
 * The balances the pay dialog reads: bindBsCoin on cpsL channels, accountBalance elsewhere.
 */
public class UserRowInfoEntity {

    public String accountBalance;
    public String bindBsCoin;
}
