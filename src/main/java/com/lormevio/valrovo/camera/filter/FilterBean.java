/*
 * Holds one beauty setting as a type code and a float strength, both changeable through setters.
 */
package com.lormevio.valrovo.camera.filter;

/**
 * 美颜选择：type 0 磨皮，1 美白，2 红润；level 为强度
 */
public class FilterBean {

    private int type;
    /**
     * No range is enforced here, so any float is stored as given.
     */
    private float level;

    public FilterBean(int type, float level) {
        this.type = type;
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }
}
