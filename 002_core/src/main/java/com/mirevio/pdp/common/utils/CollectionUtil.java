/*
 * Small helpers that check collections for null or empty and convert between comma-separated
 * strings and lists.
 */
package com.mirevio.pdp.common.utils;

import org.springframework.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 将逗号分隔的字符串拆成字符串集合
     */
    public static List<String> toStringCollection(String str) {
        // Splitting keeps empty inner pieces but drops trailing ones, so a,,b, gives [a, , b]. A
        // null string throws. Copying into an ArrayList makes the result resizable.
        return new ArrayList<String>(Arrays.asList(str.split(",")));
    }

    /**
     * 用分隔符连接集合元素
     */
    public static String toString(Collection<?> collection, String separator) {
        return StringUtils.collectionToDelimitedString(collection, separator);
    }
}
