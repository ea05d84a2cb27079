/*
 * Declares the callback through which InvitedFriendPresenter returns each loaded page, or its
 * error, to the screen.
 */
package com.lormevio.valrovo.account.contract;

import com.lormevio.common.base.BaseView;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;

import java.util.List;

/**
 * 邀请好友
 */
public interface IInvitedFriendContract {

    /**
     * InvitedFriendPresenter always passes false for showCrossProgress.
     */
    interface IView extends BaseView {
        /**
         * 一页结果：errorMsg 非空表示失败；fromIndexOffset 为 0 表示第一页
         */
        void loadInvitedFriendResult(List<InvitedFriendBean.InvitedUserDict> data, String errorMsg, int fromIndexOffset, boolean showCrossProgress);
    }
}
