/*
 * Builds small mutable maps and lists inline; both map builders go through toMapObj, so every map
 * is a LinkedHashMap that iterates in insertion order.
 */
package com.mirevio.pdp.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速构造 Map、List
 */
public class UtilMisc {

    public static <V> Map<String, V> toMap(String key, V value) {
        return toMapObj(key, value);
    }

    public static <V> Map<String, V> toMap(String key1, V value1, String key2, V value2) {
        // If key2 equals key1, value2 replaces value1 and the map holds one entry.
        Map<String, V> map = toMap(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static <K, V> Map<K, V> toMapObj(K key, V value) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        map.put(key, value);
        return map;
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        // Copying into an ArrayList makes the result resizable, unlike the fixed-size list
        // Arrays.asList returns.
        return new ArrayList<T>(Arrays.asList(items));
    }
}
