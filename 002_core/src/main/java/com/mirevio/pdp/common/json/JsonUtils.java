/*
 * Wraps one shared Jackson ObjectMapper, used unchanged after creation, to write objects as JSON
 * and to read JSON into a given class.
 */
package com.mirevio.pdp.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Jackson 2 JSON 转换工具
 */
public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String getJsonValue(Object obj) throws JsonProcessingException {
        return MAPPER.writeValueAsString(obj);
    }

    /**
     * 按指定日期格式输出日期
     */
    public static String getJsonValue(Object obj, String dateFormat) throws JsonProcessingException {
        // A per-call writer carries the date format, so the shared mapper keeps its default date
        // output for the other methods.
        return MAPPER.writer(new SimpleDateFormat(dateFormat)).writeValueAsString(obj);
    }

    public static String toJsonValue(Object obj) {
        try {
            return getJsonValue(obj);
        } catch (JsonProcessingException e) {
            // Turns the checked exception into an unchecked one, so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T readObject(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}
