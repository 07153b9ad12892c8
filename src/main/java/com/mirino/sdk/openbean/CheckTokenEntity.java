/*
 * Holds the fields of a token-check result as public, mutable fields with no accessors, so callers
 * read and assign them directly; toString writes every field in declaration order.
 */
package com.mirino.sdk.openbean;

public class CheckTokenEntity {

    public String phone;
    public String rename_num;
    public String repwd_num;
    public String bs_uname;
    public String bs_guid;
    public String user_group_id;
    public String user_group_level;
    public String usersign;

    public String bs_token;
    public String singleToken;
    public String oldUserPwd;
    public String idCard;
    /**
     * Primitive ints, so they read 0 rather than null when never assigned.
     */
    public int is_adult;
    public int age;

    @Override
    public String toString() {
        // Concatenation turns an unassigned string field into the text null inside its quotes, for
        // example phone='null'.
        return "CheckTokenEntity{" +
                "phone='" + phone + '\'' +
                ", rename_num='" + rename_num + '\'' +
                ", repwd_num='" + repwd_num + '\'' +
                ", bs_uname='" + bs_uname + '\'' +
                ", bs_guid='" + bs_guid + '\'' +
                ", user_group_id='" + user_group_id + '\'' +
                ", user_group_level='" + user_group_level + '\'' +
                ", usersign='" + usersign + '\'' +
                ", bs_token='" + bs_token + '\'' +
                ", singleToken='" + singleToken + '\'' +
                ", oldUserPwd='" + oldUserPwd + '\'' +
                ", idCard='" + idCard + '\'' +
                ", is_adult=" + is_adult +
                ", age=" + age +
                '}';
    }
}
