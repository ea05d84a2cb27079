/*
 * Declares the screen callbacks the mic time presenter uses: show the time choices, confirm one
 * choice, and report success.
 */
package com.lormevio.valrovo.chatroom.contract;

import com.lormevio.common.base.BaseView;

import java.util.List;

/**
 * 设置麦时
 */
public interface MicTimeAdminContract {

    interface View extends BaseView {
        void showTimeDialog(List<String> list);

        void onSureClickView(String micTime);

        void setMicTimeSuccess();
    }
}
