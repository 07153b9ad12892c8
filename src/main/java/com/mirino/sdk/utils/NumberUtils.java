/*
 * Provides arithmetic on doubles and BigDecimals, plus number formatting. The double helpers
 * convert each argument to the exact binary value of the double, work in BigDecimal, and round
 * only when turning the result back into a double. Division and scaling round half up to the given
 * number of places. formatWan shortens counts of ten thousand or more to one decimal with a 万
 * suffix.
 */
package com.mirino.sdk.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    public static double add2(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.add(b2).doubleValue();
    }

    public static BigDecimal add3(BigDecimal d1, BigDecimal d2) {
        return d1.add(d2);
    }
    public static double subtract2(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.subtract(b2).doubleValue();
    }

    public static BigDecimal subtract3(BigDecimal d1, BigDecimal d2) {
        return d1.subtract(d2);
    }

    public static double multiply2(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.multiply(b2).doubleValue();
    }
    public static BigDecimal multiply3(BigDecimal d1, BigDecimal d2) {
      return d1.multiply(d2);
    }

    public static double divide2(double d1, double d2, int scale) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        // Rounds half up to scale places. For example, divide2(2, 3, 2) gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static BigDecimal divide3(BigDecimal d1, BigDecimal d2, int scale) {
        return d1.divide(d2, scale, BigDecimal.ROUND_HALF_UP);
    }
    public static BigDecimal scale(BigDecimal d, int scale) {
        // Dividing by one changes only the scale, so this is plain half-up rounding of d.
        return d.divide(BigDecimal.ONE, scale,BigDecimal.ROUND_HALF_UP);
    }
    public static double round(double v, int scale) {
        // For example, round(0.125, 2) gives 0.13, because 0.125 is exact in binary and rounds
        // half up.
        return divide2(v, 1.00, scale);
    }

    public static String toPlainString2(double v) {
        // Double.toString gives the short decimal form rather than the exact binary value, and
        // toPlainString drops the exponent. For example, 1.0E10 gives "10000000000".
        return new BigDecimal(Double.toString(v)).toPlainString();
    }
    public static String formatTwoDecimals(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(f);
    }

    public static String formatWan(int i) {
        if (i >= 10000) {

            DecimalFormat decimalFormat = new DecimalFormat("0.0");

            // For example, 11100 / 10000f = 1.11, which formats as "1.1万". Values below 10000,
            // negatives included, are returned as plain digits.
            return (decimalFormat.format(i / 10000f) + "万");
        }
        return "" + i;
    }

    public static void main(String[] args) {
        System.out.println(NumberUtils.formatWan(11100));
    }

}
