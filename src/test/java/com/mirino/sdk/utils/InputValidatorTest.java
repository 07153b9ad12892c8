/*
 * Pins the InputValidator rules with fixed sample strings, pairing each accepted value with cases
 * just outside the rule by first digit, length or character position.
 */
package com.mirino.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void phonesAreElevenDigitsStartingWithOne() {
        assertTrue(InputValidator.isValidPhone("13800000000"));
        // Eleven digits but a leading 2 fails; the next case has only ten digits.
        assertFalse(InputValidator.isValidPhone("23800000000"));
        assertFalse(InputValidator.isValidPhone("1380000000"));
        assertFalse(InputValidator.isValidPhone(null));
    }

    @Test
    public void passwordsAreSixToTwentyCharacters() {
        assertTrue(InputValidator.isValidPassword("Moon#4477"));
        assertFalse(InputValidator.isValidPassword("abc12"));
        // Twenty-one characters, one past the upper bound.
        assertFalse(InputValidator.isValidPassword("a12345678901234567890"));
        assertTrue(InputValidator.isValidInput("player"));
        assertFalse(InputValidator.isValidInput("p1"));
    }

    @Test
    public void idNumbersAreSeventeenDigitsThenDigitOrX() {
        assertTrue(InputValidator.isValidIdNumber("11010120100101123X"));
        assertFalse(InputValidator.isValidIdNumber("11010120100101123"));
        // A letter in the seventeenth place fails even though X ends the string.
        assertFalse(InputValidator.isValidIdNumber("1101012010010112AX"));
        // With both bounds at 4 the range is inclusive, so exactly four characters pass and three
        // fail.
        assertTrue(InputValidator.isLengthBetween("1234", 4, 4));
        assertFalse(InputValidator.isLengthBetween("123", 4, 4));
    }
}
