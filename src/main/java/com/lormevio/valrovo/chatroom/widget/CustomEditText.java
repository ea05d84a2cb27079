/*
 * Chat input field that watches its own edits. A TextWatcher added in the constructor reports each
 * typed '@' to the mention listener. After every change, it tells the text listener whether the
 * field is now empty. mentionUser inserts a coloured span at the cursor; the colour comes from
 * setMentionTextColor and defaults to red.
 */
package com.lormevio.valrovo.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框: 空/非空回调, 输入 @ 回调, 插入带颜色的 "@昵称 "
 */
public class CustomEditText extends EditText {
    private TextWatcherListener textWatcherListener;
    private OnMentionInputListener mentionInputListener;
    private int mentionTextColor = Color.RED;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to a single inserted character, so pasting text that
                // contains '@' does not fire; start is where the character went in.
                if (mentionInputListener != null && count == 1 && s.charAt(start) == '@')
                    mentionInputListener.onMentionCharacterInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcherListener == null)
                    return;
                // Fires after every edit, not only when the state changes, so the listener can
                // receive the same state many times in a row.
                if (s.length() == 0)
                    textWatcherListener.onTextEmpty();
                else
                    textWatcherListener.onTextInput();
            }
        });
    }

    public void setTextWatcher(TextWatcherListener listener) {
        this.textWatcherListener = listener;
    }

    public void setMentionTextColor(int color) {
        this.mentionTextColor = color;
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionInputListener = listener;
    }

    /** 在光标处插入带颜色的 @ 文本 (如 "@昵称 ") */
    public void mentionUser(long userId, String atName) {
        SpannableString span = new SpannableString(atName);
        // EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after the mention from taking on
        // its colour.
        span.setSpan(new ForegroundColorSpan(mentionTextColor), 0, atName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart returns -1 when there is no cursor; Math.max clamps that to 0, so the
        // text goes in at the start.
        getText().insert(Math.max(getSelectionStart(), 0), span);
    }

    public interface TextWatcherListener {
        void onTextEmpty();

        void onTextInput();
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }
}
