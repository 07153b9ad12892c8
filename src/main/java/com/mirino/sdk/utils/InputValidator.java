package com.mirino.sdk.utils;

import java.util.regex.Pattern;

/**
 * The input rules of the SDK's forms.
 */
public class InputValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$");

    /**
     * An account name or other required field: 6 to 20 characters.
     */
    public static boolean isValidInput(String input) {
        return isLengthBetween(input, 6, 20);
    }

    /**
     * A password: 6 to 20 characters, as the forms that set one accept.
     */
    public static boolean isValidPassword(String password) {
        return isLengthBetween(password, 6, 20);
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * An 18-character id card number: 17 digits, then a digit or X.
     */
    public static boolean isValidIdNumber(String idNumber) {
        return idNumber != null && ID_NUMBER.matcher(idNumber).matches();
    }

    public static boolean isLengthBetween(String input, int min, int max) {
        return input != null && input.length() >= min && input.length() <= max;
    }
}
