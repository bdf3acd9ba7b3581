/*
 * Produces lowercase hexadecimal MD5 digests of text or raw bytes, and holds two string checks for
 * blank text and 11-digit mobile numbers. Both hash methods run the digest through toHex, and
 * return an empty string if MD5 is unavailable.
 */
package com.cmcc.hysso.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 测试字符串md5后返回十六进制编码。
     * @param text 被测试字符串。
     * @return 计算出的md5值。
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Text is hashed as its UTF-8 bytes.
            byte[] digest = digester.digest(text.getBytes(Charset.forName("UTF-8")));
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 测试数据md5后返回十六进制编码。
     * @param data 被测试数据。
     * @return 计算出的md5值。
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] digest = digester.digest(data);
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把byte转换成16进制字符串
     * @param data
     * @return
     */
    private static String toHex(byte[] data) {
        final int length = data.length;
        // Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        char[] buffer = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int l = data[i] & 0xF;
            // Masking before the shift keeps the sign bit out: byte 0xA3 (-93) gives h = 10 and l
            // = 3, written as "a3", high nibble first.
            int h = (data[i] & 0xF0) >> 4;
            buffer[i * 2] = HEX_DIGITS[h];
            buffer[i * 2 + 1] = HEX_DIGITS[l];
        }
        return new String(buffer);
    }

    /**
     * 判断字符串是否为空或者全部为空格
     * @param value
     * @return
     */
    public static boolean isBlank(String value) {
        // trim drops leading and trailing spaces and control characters, so "   " and "\t" both
        // count as blank.
        if (value == null || value.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是合法的手机号
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (isBlank(phoneNumber)) return false;

        // matches needs the whole string to fit: a 1 followed by exactly ten digits, so
        // "13800000000" passes while "+8613800000000" or a 12-digit string fails.
        String pattern = "1\\d{10}";
        if (phoneNumber.matches(pattern)) {
            return true;
        }

        return false;
    }
}
