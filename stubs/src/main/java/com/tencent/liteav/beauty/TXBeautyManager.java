// Stand-in for Tencent LiteAV's TXBeautyManager (com.tencent.liteav.beauty, not served): keeps the beauty levels it is given.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = level;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddyLevel() {
        return ruddyLevel;
    }
}
