package com.ralrevia.salesmanagement.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Thin wrappers over Gson for parsing and writing JSON.
 */
public class GsonUtils {
    /**
     * One shared instance; by default it leaves null fields out of the output.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The Type form is for generic targets, such as a List of entities built with a TypeToken.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 转 json，值为 null 的字段也写出
     */
    public static String toJsonWtihNullField(Object object) {
        // Builds a new Gson with serializeNulls on each call, so null fields appear as null
        // instead of being left out.
        return new GsonBuilder().serializeNulls().create().toJson(object);
    }
}
