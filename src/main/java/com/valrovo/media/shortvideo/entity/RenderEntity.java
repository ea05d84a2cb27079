/*
 * Immutable holder for a preview's rotation in degrees, set once in the constructor.
 */
package com.valrovo.media.shortvideo.entity;

/**
 * 预览渲染参数：视频的旋转角度（0、90、180、270）
 */
public class RenderEntity {

    private final int mRotationDegrees;

    public RenderEntity(int rotationDegrees) {
        this.mRotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }
}
