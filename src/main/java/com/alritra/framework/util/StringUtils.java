/*
 * Base64 and SHA-256 helpers that turn bytes, a file's contents or a string into text.
 */
package com.alritra.framework.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class StringUtils {

    public static String base64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // 文件内容的 base64 (NO_WRAP); 读取失败为 ""
    public static String convertToBase64(String filePath) {
        try {
            File file = new File(filePath);
            // The buffer is sized from the file length up front. If the stream ends early, the
            // unread tail stays zero bytes and is still encoded.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int len = in.read(data, read, data.length - read);
                if (len < 0) {
                    break;
                }
                read += len;
            }
            in.close();
            return base64String(data);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 十六进制 SHA-256
    public static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // Masking gives the unsigned value, so each byte prints as two lowercase hex digits:
            // -1 becomes ff. A 32-byte digest gives 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
