/*
 * On each global layout of the Activity's window, compares the visible frame height with the last
 * height accepted. A fall of more than the threshold is reported as a keyboard show, and a rise of
 * more than the threshold as a hide.
 */
package com.lormevio.valrovo.chatroom.business;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：根据窗口可见区域高度的变化判断
 */
public class SoftKeyBoardListener {
    /** 可见高度变化超过此值才算键盘弹出或收起 */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // State for this one listener; 0 means no layout has been seen yet.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                int diff = visibleHeight - height;
                // The first layout only records the height. Example: 1800 then 1000 gives diff
                // 800, reports a show of 800 and sets the baseline to 1000; going back to 1800
                // reports a hide of 800. Changes of 200 or less keep the old baseline.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (diff > MIN_KEYBOARD_HEIGHT) {
                    visibleHeight = height;
                    listener.keyBoardShow(diff);
                } else if (-diff > MIN_KEYBOARD_HEIGHT) {
                    visibleHeight = height;
                    listener.keyBoardHide(-diff);
                }
            }
        });
    }
}
