/*
 * Wraps one DES key in an encrypt cipher and a decrypt cipher, both built in the constructor.
 * encrypt returns lowercase hex of the cipher bytes, and decrypt turns such hex back into text;
 * both use UTF-8 for text.
 */
package com.alritra.gamesdk.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密 (ECB/PKCS5Padding), 密文为十六进制字符串; 密钥取前 8 字节, 不足补 0
 */
public class DESPlus {
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public DESPlus(String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] src = key.getBytes("UTF-8");
        // Key "abc" gives the bytes a, b, c followed by five zero bytes; any bytes after the
        // eighth are dropped.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 8));
        javax.crypto.SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }

    public String encrypt(String str) throws Exception {
        // PKCS5 padding makes the output a multiple of 8 bytes, so a 3-byte input gives 8 bytes,
        // which is 16 hex characters.
        byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String str) throws Exception {
        // Reads pairs of hex digits; a trailing odd character is ignored, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(decryptCipher.doFinal(bytes), "UTF-8");
    }
}
