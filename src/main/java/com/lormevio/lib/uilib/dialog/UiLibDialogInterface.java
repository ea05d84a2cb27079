package com.lormevio.lib.uilib.dialog;

import android.view.View;

/**
 * UiLibDialog 的回调
 */
public interface UiLibDialogInterface {

    interface NormalOnClickListener {
        /**
         * @param isLeft 点击的是否左按钮
         * @param info   附加信息（本对话框没有输入项，为 null）
         */
        void onClick(View view, boolean isLeft, String info);
    }

    /**
     * Called once when the left-button countdown reaches zero, unless the dialog was dismissed
     * first.
     */
    interface NormalOnCountdownListener {
        void onCountdownFinish();
    }
}
