package com.valrovo.media.utils;

import android.util.Log;

/**
 * 多媒体模块日志
 */
public class MediaLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
