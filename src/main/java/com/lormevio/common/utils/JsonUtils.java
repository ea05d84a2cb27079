/*
 * Serializes objects to JSON text through one shared Gson instance.
 */
package com.lormevio.common.utils;

import com.google.gson.Gson;

/**
 * JSON 工具
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
