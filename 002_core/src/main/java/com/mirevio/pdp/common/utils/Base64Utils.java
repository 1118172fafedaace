/*
 * Encodes and decodes strings as standard Base64 over their UTF-8 bytes. decode throws
 * IllegalArgumentException on text that is not valid Base64.
 */
package com.mirevio.pdp.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 字符串 Base64 编解码(UTF-8)
 */
public class Base64Utils {

    public static String encode(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String str) {
        return new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
    }
}
