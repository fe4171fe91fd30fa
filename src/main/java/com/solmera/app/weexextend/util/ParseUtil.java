package com.solmera.app.weexextend.util;

import com.alibaba.fastjson.JSON;

public class ParseUtil {

    /**
     * The object that JSON text describes, or null when text is empty or not such JSON.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
