/*
 * Hashes a string's UTF-8 bytes with Spring's DigestUtils MD5 and returns the 32-character
 * lowercase hex digest; a null str throws NullPointerException at getBytes.
 */
package com.mirevio.pdp.common.utils;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

/**
 * MD5 摘要
 */
public class MD5Utils {

    /**
     * UTF-8 字节的 MD5，32位小写十六进制
     */
    public static String encrypt(String str) {
        return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8));
    }
}
