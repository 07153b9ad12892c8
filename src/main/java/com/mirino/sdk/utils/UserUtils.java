/*
 * Keeps token, guid, name, age and id card number in static fields and writes each change through
 * to PrefUtils. The save methods update both at once; loadAccount and loadSession copy stored
 * values back into memory after a restart, and the getters read memory only.
 */
package com.mirino.sdk.utils;

/**
 * The logged-in user's session, kept in memory and in the bssdk_login_* preferences.
 */
public class UserUtils {

    private static final String KEY_TOKEN = "bssdk_login_token";
    private static final String KEY_GUID = "bssdk_login_guid";
    private static final String KEY_NAME = "bssdk_login_name";
    private static final String KEY_AGE = "bssdk_login_age";
    private static final String KEY_ID_CARD = "bssdk_login_id_card";

    private static String token = "";
    private static String guid = "";
    private static String userName = "";
    private static int age;
    private static String idCard = "";

    public static void saveLogin(String token, String guid, String userName) {
        UserUtils.token = token;
        UserUtils.guid = guid;
        UserUtils.userName = userName;
        PrefUtils.putString(KEY_TOKEN, token);
        PrefUtils.putString(KEY_GUID, guid);
        PrefUtils.putString(KEY_NAME, userName);
    }

    public static void saveAge(int age) {
        UserUtils.age = age;
        // Age is stored as text; loadSession parses it back.
        PrefUtils.putString(KEY_AGE, String.valueOf(age));
    }

    public static void saveIdCard(String idCard) {
        UserUtils.idCard = idCard;
        PrefUtils.putString(KEY_ID_CARD, idCard);
    }

    /**
     * Reads the stored account name back.
     */
    public static void loadAccount() {
        userName = PrefUtils.getString(KEY_NAME);
    }

    /**
     * Reads the stored session back.
     */
    public static void loadSession() {
        token = PrefUtils.getString(KEY_TOKEN);
        guid = PrefUtils.getString(KEY_GUID);
        idCard = PrefUtils.getString(KEY_ID_CARD);
        String storedAge = PrefUtils.getString(KEY_AGE);
        // An empty string, as PrefUtils returns for a missing key, means age 0.
        age = storedAge.isEmpty() ? 0 : Integer.parseInt(storedAge);
    }

    public static void clear() {
        // Clearing overwrites the keys with empty values and age "0" instead of removing them, so
        // a later loadSession reads back an empty session.
        saveLogin("", "", "");
        saveAge(0);
        saveIdCard("");
    }

    public static String getToken() {
        return token;
    }

    public static String getGuid() {
        return guid;
    }

    public static int getAge() {
        return age;
    }

    public static String getIdCardNumber() {
        return idCard;
    }
}
