/*
 * View callbacks for the mic queue: showing the queue and wait count, and updating once an action
 * succeeds, such as holding, giving up, jumping or kicking.
 */
package com.lormevio.valrovo.chatroom.contract;

import android.widget.TextView;

import com.lormevio.common.base.BaseView;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

/**
 * 排麦
 */
public interface MicQueueContract {

    interface View extends BaseView {
        void showMicQueueView(List<UserBean> queueList);

        void setWaitCountView(int waitCount);

        void directMicView();

        void retouchView();

        void gotoMicTimeAdminActivity();

        /**
         * Both unlimited-mic callbacks receive the TextView to update directly.
         */
        void setUnLimitedSuccessView(TextView tvUnLimitedMic);

        void cancelUnLimitedSuccessView(TextView tvUnLimitedMic);

        void discardMicSuccessView(UserBean bean);

        void holdMicSuccessView();

        void jumpQueueSuccessView(int position);

        void kickSuccessView(UserBean bean);
    }
}
