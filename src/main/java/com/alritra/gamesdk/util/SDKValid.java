/*
 * Checks input: general strings go to a framework validator, and phone numbers to the PHONE
 * pattern.
 */
package com.alritra.gamesdk.util;

import com.alritra.framework.util.Validator;

import java.util.regex.Pattern;

/**
 * 参数校验
 */
public class SDKValid {
    // 11 位中国大陆手机号
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean IsValidString(String str) {
        return Validator.isValidString(str);
    }

    public static boolean validatePho(String phone) {
        // "13800000000" passes; "+8613800000000" and 10-digit numbers fail.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
