/*
 * Provides a plain activity base with no presenter or model. It only stores the activity as
 * mContext right after super.onCreate and offers an empty dismissProgressBox for subclasses to
 * call.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 不带 MVP 的基础 Activity
 */
public class SuperBaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 关闭进度框；本基类不弹进度框，故无事可做
     */
    protected void dismissProgressBox() {
    }
}
