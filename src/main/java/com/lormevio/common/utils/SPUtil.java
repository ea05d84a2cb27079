/*
 * Reads and writes typed values in the private preferences file named config, reached through the
 * application context from BaseApplication. It therefore works only after that Application's
 * onCreate has run.
 */
package com.lormevio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.common.base.BaseApplication;

/**
 * SharedPreferences 工具
 */
public class SPUtil {
    private static final String SP_NAME = "config";

    /**
     * Looked up on every call; the platform caches the instance per file name.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedStringData(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value. Every setter and removeSharedData behave the same way.
        sp().edit().putString(key, value).apply();
    }

    public static String getSharedStringData(String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with a different type makes the
        // typed getter throw ClassCastException.
        return sp().getString(key, defValue);
    }

    public static void setSharedLongData(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getSharedLongData(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void setSharedIntData(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getSharedIntData(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setSharedBooleanData(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedBooleanData(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void removeSharedData(String key) {
        sp().edit().remove(key).apply();
    }
}
