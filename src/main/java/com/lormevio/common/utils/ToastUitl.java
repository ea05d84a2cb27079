/*
 * Shows short or long toasts through the application context, either at the default position or
 * centered on screen.
 */
package com.lormevio.common.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.lormevio.common.base.BaseApplication;

/**
 * Toast 工具
 */
public class ToastUitl {

    public static void show(String msg, int duration) {
        Toast.makeText(BaseApplication.getContext(), msg, duration).show();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示数字（如错误码）
     */
    public static void showShort(int code) {
        // Converted to text first, because Toast.makeText with an int treats the int as a string
        // resource id.
        show(String.valueOf(code), Toast.LENGTH_SHORT);
    }

    public static void showCenterShort(String msg) {
        showCenter(msg, Toast.LENGTH_SHORT);
    }

    public static void showCenterLong(String msg) {
        showCenter(msg, Toast.LENGTH_LONG);
    }

    private static void showCenter(String msg, int duration) {
        Toast toast = Toast.makeText(BaseApplication.getContext(), msg, duration);
        // Zero offsets keep the toast exactly at the center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
