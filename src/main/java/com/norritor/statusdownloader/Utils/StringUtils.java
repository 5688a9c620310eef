/*
 * Static helpers that test strings, format numbers with a US decimal point, group or cut text, and
 * check password shape; several return an empty string or 0 on bad input instead of throwing.
 */
package com.norritor.statusdownloader.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


    /**
     * The text comparisons match only when value is a String. For a String, 'null' and a single
     * space count as empty, but two spaces do not.
     */
    public static boolean isNotEmpty(CharSequence value) {
        if (value != null && value.length() != 0 && !value.equals("null") && !value.equals(" ") && !value.equals(""))
            return true;
        else
            return false;
    }

    /**
     * '3.14159' gives '3.14' and '2' gives '2.00'; null or unparseable text gives an empty string.
     */
    public static String getStringTwoDigitValueFromFloat(String floatValue) {

        String two_digit_value = "";

        try {
            float value = Float.parseFloat(floatValue);
            two_digit_value = String.format(Locale.US, "%.2f", value);
        } catch (Exception e) {
        }

        return two_digit_value;
    }

    /**
     * digit_count goes into the pattern, so 3 turns '2.5' into '2.500'; a negative count throws,
     * and the catch leaves an empty result.
     */
    public static String getStringFractionalDigitValueFromFloat(String floatValue, int digit_count) {

        String two_digit_value = "";

        try {
            float value = Float.parseFloat(floatValue);
            two_digit_value = String.format(Locale.US, "%." + digit_count + "f", value);
        } catch (Exception e) {
        }

        return two_digit_value;
    }

    public static String getStringTwoDigitValueFromFloat(double floatValue) {

        String two_digit_value = "";

        try {
            two_digit_value = String.format(Locale.US, "%.2f", floatValue);
        } catch (Exception e) {
        }

        return two_digit_value;

    }

    public static String getStringTwoDigitValueFromFloat(float floatValue) {

        String two_digit_value = String.format(Locale.US, "%.2f", floatValue);


        return two_digit_value;

    }

    public static double getStringToDouble(String stringValue) {

        double doubleValue = 0;
        try {
            doubleValue = Double.parseDouble(stringValue);
        } catch (Exception e) {
        }

        return doubleValue;
    }

    /**
     * Removes spaces, then inserts one after each group of four. DivideBy jumps by five to allow
     * for the space just added. '1234567890123456' becomes '1234 5678 9012 3456', and '12345678'
     * becomes '1234 5678' with no trailing space.
     */
    public static String get4DigitFormattedText(String text) {
        String value = text.trim().replace(" ", "");

        StringBuilder builder = new StringBuilder(value);

        int DivideBy = 4;
        for (int i = 1; i < builder.length(); i++) {
            if (DivideBy == i) {
                builder.insert(DivideBy, ' ');
                DivideBy += 4 + 1;
            }
        }
        return builder.toString();
    }

    /**
     * Only strings longer than digitCount give a result: ('12345678', 4) gives '5678', but
     * ('1234', 4) gives an empty string.
     */
    public static String getLastCharactersFromString(String mLastDigits, int digitCount) {
        String finalString = "";

        if (StringUtils.isNotEmpty(mLastDigits) && mLastDigits.length() > digitCount) {
            for (int i = mLastDigits.length() - digitCount; i < mLastDigits.length(); i++) {
                finalString += mLastDigits.charAt(i);
            }
        }

        return finalString;
    }

    public static String getFirstLetterCapital(String value, boolean makeRemainingLower) {
        String valueString = "";

        if (isNotEmpty(value)) {
            valueString = String.valueOf(value.charAt(0)).toUpperCase();
            valueString += makeRemainingLower ? (value.substring(1).toLowerCase()) : value.substring(1);
        }

        return valueString;
    }


    /**
     * Needs a digit, an uppercase letter, no whitespace and at least four characters: 'Ab12'
     * passes, while 'ab12' and 'Ab 12' fail.
     */
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

}
