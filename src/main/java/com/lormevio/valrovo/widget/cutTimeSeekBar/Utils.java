package com.lormevio.valrovo.widget.cutTimeSeekBar;

import android.content.Context;

/**
 * CutTimeSeekBar 的换算工具
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds positive values to the nearest pixel: 26dp at density 2.75 is 71.5,
        // which gives 72.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 浮点比较：相差小于 1e-6 视为相等，返回 0；a 小于 b 返回 -1，否则 1
     */
    public static int compareFloat(float a, float b) {
        if (Math.abs(a - b) < 1e-6f) {
            return 0;
        }
        return a < b ? -1 : 1;
    }
}
