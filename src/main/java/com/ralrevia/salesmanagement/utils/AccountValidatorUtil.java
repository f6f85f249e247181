/*
 * Checks a string against the format of an 11-digit mobile number.
 */
package com.ralrevia.salesmanagement.utils;

public class AccountValidatorUtil {
    /** 11 位手机号 */
    public static boolean isMobile(String mobile) {
        // Requires 1, then a digit from 3 to 9, then nine digits; null gives false.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
