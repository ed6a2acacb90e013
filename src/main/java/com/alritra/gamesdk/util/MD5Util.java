/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, two digits per byte so leading
 * zeros stay; any error is logged and gives "".
 */
package com.alritra.gamesdk.util;

import java.security.MessageDigest;

public class MD5Util {

    // 32 位小写十六进制 MD5
    public static String MD5(String str) {
        try {
            // A null str throws inside the try and returns "".
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            SDKLog.e("MD5 error", e);
            return "";
        }
    }
}
