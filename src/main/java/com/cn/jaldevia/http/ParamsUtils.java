/*
 * Signs requests with a sorted copy of the params, so the caller's map is not changed and its
 * order does not matter.
 */
package com.cn.jaldevia.http;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature: every param but Sign, keys sorted, joined as key=value with "&", MD5 in
 * lower-case hex.
 */
public class ParamsUtils {

    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // For {b=2, Sign=x, a=1} the string is a=1&b=2; keys sort case-sensitively, and a null
        // value is written as null.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getKey().equals("Sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Masking to 0..255 and padding to two digits gives 32 hex characters for the
                // 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
