/*
 * Immutable holder for an effect bundle name, which FULive loads as a native item.
 */
package com.valrovo.media.fulive.entity;

/**
 * 道具，bundleName 为道具包名
 */
public class Effect {

    private final String mBundleName;

    public Effect(String bundleName) {
        this.mBundleName = bundleName;
    }

    public String getBundleName() {
        return mBundleName;
    }
}
