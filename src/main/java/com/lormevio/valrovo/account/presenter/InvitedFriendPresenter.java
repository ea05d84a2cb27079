/*
 * Connects the invited-friend screen to its model. It loads pages, opens a tapped user's home page
 * and shares an invite text. Load results are moved to the Android main thread. Success and
 * failure go through the same view callback, with the offset echoed back.
 */
package com.lormevio.valrovo.account.presenter;

import android.app.Activity;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.contract.IInvitedFriendContract;
import com.lormevio.valrovo.account.model.InvitedFriendModel;
import com.lormevio.valrovo.helper.ShareHelper;
import com.lormevio.valrovo.user.view.UserHomeActivity;

import rx.android.schedulers.AndroidSchedulers;

public class InvitedFriendPresenter extends BasePresenter<IInvitedFriendContract.IView, InvitedFriendModel> {

    /**
     * 从 fromIndexOffset 开始加载一页，结果（或错误信息）带回同一偏移
     */
    public void loadInvitedFriend(int fromIndexOffset) {
        // observeOn(mainThread) is required because both callbacks touch the view. On failure, the
        // data is null and errorMsg carries the throwable's message.
        mModel.loadInvitedFriend(fromIndexOffset).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mView.loadInvitedFriendResult(list, null, fromIndexOffset, false),
                        e -> mView.loadInvitedFriendResult(null, e.getMessage(), fromIndexOffset, false));
    }

    public void clickItem(long userId) {
        mView.jumpActivity(UserHomeActivity.intent(mContext, userId));
    }

    /**
     * 通过系统分享发出邀请，唤醒好友
     */
    public void wakeFriend() {
        // Casts mContext to Activity, so this presenter must be attached with an Activity context.
        // Both the title and the text come from string resources.
        new ShareHelper((Activity) mContext).shareText(mContext.getString(R.string.invite_friend_title),
                mContext.getString(R.string.invite_friend_text));
    }
}
