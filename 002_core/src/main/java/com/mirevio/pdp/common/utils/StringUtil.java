/*
 * Emptiness checks: isEmpty hands any object to Spring's ObjectUtils, while isTrimEmpty also
 * treats a whitespace-only string such as "  " as empty.
 */
package com.mirevio.pdp.common.utils;

import org.springframework.util.ObjectUtils;

/**
 * 字符串及对象判空工具
 */
public class StringUtil {

    /**
     * null、空字符串(CharSequence)、空集合、空Map、空数组为空；其余非null对象不为空
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * null或去掉首尾空白后为空
     */
    public static boolean isTrimEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
