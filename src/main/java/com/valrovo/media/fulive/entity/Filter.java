/*
 * Immutable holder for a filter name, which FULive passes as filter_name.
 */
package com.valrovo.media.fulive.entity;

/**
 * 滤镜，name 为 FaceUnity 的滤镜名
 */
public class Filter {

    private final String mName;

    public Filter(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }
}
