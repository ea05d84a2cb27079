/*
 * Converts dp to pixels and reads the screen height.
 */
package com.lormevio.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算与屏幕信息
 */
public class DisplayUtil {

    public static int dip2px(float dpValue) {
        // Uses the system display density, so no context is needed. Adding 0.5 before truncation
        // rounds the result, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
