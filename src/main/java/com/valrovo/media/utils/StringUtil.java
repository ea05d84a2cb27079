package com.valrovo.media.utils;

public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
