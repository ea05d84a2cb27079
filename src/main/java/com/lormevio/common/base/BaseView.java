/*
 * Lists what a presenter may ask of its screen: show a toast, show or dismiss loading, show a
 * two-button dialog, close itself, and open an activity or a fragment. BaseActivity and
 * BaseFragment implement it.
 */
package com.lormevio.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * MVP 基础 View
 */
public interface BaseView {
    void showToast(String msg);

    void showLoading(String content);

    void showDialog(String title, String content, String leftbtntext, String rightbtntext, Class rightbtnclass, boolean bGotoLogin);

    void finishView();

    void jumpActivity(Intent intent);

    void jumpActivity(Class<?> clazz, Bundle bundle);

    void jumpFragment(int containerViewId, Fragment fragment);

    void dismissLoading();
}
