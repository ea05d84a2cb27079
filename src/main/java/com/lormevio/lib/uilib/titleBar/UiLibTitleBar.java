/*
 * Draws a title bar from its own layout, filling the title and right-button texts from the
 * uiLibTitle and uiLibRightText attributes. The left view closes the hosting activity, and the
 * right view is exposed to the screen.
 */
package com.lormevio.lib.uilib.titleBar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.valrovo.R;

/**
 * 标题栏：左侧返回（关闭所在 Activity）、居中标题、右侧按钮；文字由布局属性 uiLibTitle / uiLibRightText 给出
 */
public class UiLibTitleBar extends RelativeLayout {
    private final TextView rightView;

    public UiLibTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uilib_title_bar, this);
        rightView = findViewById(R.id.uilib_title_bar_right);
        // An attribute left out of the layout reads as null and shows as empty text. recycle
        // afterwards returns the TypedArray for reuse, so it is not read again.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UiLibTitleBar);
        ((TextView) findViewById(R.id.uilib_title_bar_title)).setText(a.getString(R.styleable.UiLibTitleBar_uiLibTitle));
        rightView.setText(a.getString(R.styleable.UiLibTitleBar_uiLibRightText));
        a.recycle();
        findViewById(R.id.uilib_title_bar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the view's context is not itself an Activity, e.g. a wrapping
                // context.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Lets the screen attach its own click handling or visibility to the right button.
     */
    public View getTitleBarRightView() {
        return rightView;
    }
}
