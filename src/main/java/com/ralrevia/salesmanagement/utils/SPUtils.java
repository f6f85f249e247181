/*
 * Stores and reads single values in the app's private preferences file, which both methods open
 * through the application context. The caller must read a key with a default of the same type that
 * put was given, since the type of the default chooses which getter runs.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrevia.salesmanagement.MyApp;

/**
 * 应用的 SharedPreferences：按值的类型存取
 */
public class SPUtils {
    /**
     * The preferences file name shared by put and get. Changing it starts from an empty store.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return MyApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integer, Boolean, Float and Long keep their own type. Any other value, Double included, is
     * stored as String.valueOf(object), so a null value is stored as the text "null".
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once, so a following get already sees the value, and
        // writes to disk in the background.
        editor.apply();
    }

    /**
     * 返回存储的值，类型与默认值相同；未存储时返回默认值
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default is cast to String, so a null default returns null for a missing key.
        // Reading a key stored as another type this way throws ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
