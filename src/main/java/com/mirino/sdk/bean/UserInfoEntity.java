package com.mirino.sdk.bean;

/**
 * The user centre's profile. register_type "2" is a generated (guest) account, which may rename
 * once (rename_num) and set a password once (repwd_num); "1" in either means already done.
 */
public class UserInfoEntity {

    public String userName;
    public String guid;
    public String register_type;
    public String rename_num;
    public String repwd_num;
    public String is_check_idcard;
    public String real_name;
    public String id_number;
    public String tikectCount;
    public String accountBalance;
    public int giftCount;
    public SdkConfig sdkConfig;

    /**
     * Page addresses and the voucher rules text; an empty address leaves its row closed.
     */
    public static class SdkConfig {

        public String hotActivity;
        public String customerService;
        public String tikectRule;
    }
}
