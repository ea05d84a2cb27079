/*
 * Forwards debug-level messages to the Android log under the given tag.
 */
package com.lormevio.common.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
