/*
 * Shows a dialog with a title and up to two buttons, built only through Builder because the
 * constructor is private. Builder collects texts, listeners, dismiss flags, animation and cancel
 * settings, and create applies them to a new dialog. An optional countdown runs on a main-thread
 * Handler owned by the dialog. It rewrites the left button text each second, then calls its
 * listener and dismisses. Because dismiss clears that Handler, any close through dismiss stops a
 * running countdown.
 */
package com.lormevio.lib.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.valrovo.R;

/**
 * 标题加左右按钮的提示框，由 Builder 创建
 */
public class UiLibDialog extends Dialog {
    /**
     * Bound to the main looper so countdown steps run on the UI thread and may change views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiLibDialog(Context context) {
        super(context);
        // Must come before setContentView, since the window refuses new features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uilib_dialog);
    }

    @Override
    public void dismiss() {
        // Passing null removes every pending callback and message, which halts the countdown
        // before the window goes.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final int animStyle;
        private String title;
        private String leftText;
        private UiLibDialogInterface.NormalOnClickListener leftListener;
        /**
         * Both buttons close the dialog when clicked unless a dismiss flag of false is passed.
         */
        private boolean leftDismiss = true;
        private String rightText;
        private UiLibDialogInterface.NormalOnClickListener rightListener;
        private boolean rightDismiss = true;
        /**
         * Only used when countdownListener is set.
         */
        private int countdownSeconds;
        private UiLibDialogInterface.NormalOnCountdownListener countdownListener;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;

        /**
         * @param type      样式类型，只有 0（标题 + 按钮）
         * @param animStyle 窗口动画样式，0 为无
         */
        public Builder(Context context, int type, int animStyle) {
            this.context = context;
            this.animStyle = animStyle;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLeftButton(String text) {
            // Has no listener and dismiss set to true, so this button just closes the dialog.
            return setLeftButton(text, null, true);
        }

        /**
         * @param dismiss 点击后是否关闭对话框
         */
        public Builder setLeftButton(String text, UiLibDialogInterface.NormalOnClickListener listener, boolean dismiss) {
            leftText = text;
            leftListener = listener;
            leftDismiss = dismiss;
            return this;
        }

        public Builder setRightButton(String text, UiLibDialogInterface.NormalOnClickListener listener, boolean dismiss) {
            rightText = text;
            rightListener = listener;
            rightDismiss = dismiss;
            return this;
        }

        /**
         * 左按钮倒计时 seconds 秒，结束时回调并关闭对话框
         */
        public Builder setLeftButtonCountdown(int seconds, UiLibDialogInterface.NormalOnCountdownListener listener) {
            countdownSeconds = seconds;
            countdownListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public UiLibDialog create() {
            final UiLibDialog dialog = new UiLibDialog(context);
            // A value of 0 keeps the default window animation.
            if (animStyle != 0) {
                dialog.getWindow().setWindowAnimations(animStyle);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            ((TextView) dialog.findViewById(R.id.uilib_dialog_title)).setText(title);
            final TextView left = dialog.findViewById(R.id.uilib_dialog_left);
            // A button whose text was never set is hidden instead of shown empty.
            bindButton(dialog, left, leftText, true, leftListener, leftDismiss);
            bindButton(dialog, dialog.findViewById(R.id.uilib_dialog_right), rightText, false, rightListener, rightDismiss);
            if (countdownListener != null) {
                // Posted at once, so the first step runs right away with the full count. For 3
                // seconds, the left button reads text(3), text(2) and text(1) a second apart. On
                // the fourth run remain is 0, so the listener fires and the dialog closes about
                // three seconds after the first step. A count of 0 or less fires the listener and
                // closes on the first step.
                dialog.handler.post(new Runnable() {
                    int remain = countdownSeconds;

                    @Override
                    public void run() {
                        if (remain <= 0) {
                            countdownListener.onCountdownFinish();
                            dialog.dismiss();
                            return;
                        }
                        left.setText(leftText + "(" + remain + ")");
                        remain--;
                        dialog.handler.postDelayed(this, 1000);
                    }
                });
            }
            return dialog;
        }

        private void bindButton(final UiLibDialog dialog, TextView button, String text, final boolean isLeft,
                                final UiLibDialogInterface.NormalOnClickListener listener, final boolean dismiss) {
            // Null text hides the button with GONE, so it also takes no space in the layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener finds it already
                    // dismissed. info is always null because this dialog has no input.
                    if (dismiss) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClick(v, isLeft, null);
                    }
                }
            });
        }
    }
}
