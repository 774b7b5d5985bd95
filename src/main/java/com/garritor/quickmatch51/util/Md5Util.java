/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. It returns an
 * empty string if the MD5 algorithm cannot be obtained.
 */
package com.garritor.quickmatch51.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Md5 加密
 */

public class Md5Util {

    public static String md5(String string) throws UnsupportedEncodingException {
        // 需要之前判空,否则空指针
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] hash = digest.digest(string.getBytes("UTF-8"));

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // A byte below 0x10 gets a leading zero, so every byte becomes exactly two characters:
            // 0x0a turns into "0a" rather than "a".
            if ((0xFF & hash[i]) < 0x10)
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            else
                hex.append(Integer.toHexString(0xFF & hash[i]));
        }
        return hex.toString();
    }
}
