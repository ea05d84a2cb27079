/*
 * TextView for chat messages. Its nested movement method fires a ClickableSpan when a tap lands on
 * one and reports the touch as unhandled otherwise, so taps on plain text reach the views behind.
 * It never calls the base LinkMovementMethod touch handling, so no link selection is set.
 */
package com.lormevio.valrovo.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 聊天消息文本, 点击昵称等 ClickableSpan 由 LocalLinkMovementMethod 分发
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 只在点中 ClickableSpan 时处理触摸, 其余触摸不消费
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * One shared instance, created by the first getInstance call.
         */
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves, cancels and other actions return false, so scrolling and parent gestures are
            // left alone.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
                return false;
            // Converts the touch point into layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Finds the character offset under the touch, first its line and then the position on
            // that line.
            int off = layout.getOffsetForHorizontal(line, x);
            // Only spans that cover that offset are returned.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length == 0)
                return false;
            // Clicks fire on UP only. Returning true on DOWN is what makes the view receive the
            // matching UP.
            if (action == MotionEvent.ACTION_UP)
                links[0].onClick(widget);
            return true;
        }
    }
}
