package com.lormevio.valrovo.account.presenter;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.account.contract.IInvitedFriendContract;
import com.lormevio.valrovo.account.model.InvitedFriendModel;

import rx.android.schedulers.AndroidSchedulers;

public class InvitedFriendPresenter extends BasePresenter<IInvitedFriendContract.IView, InvitedFriendModel> {

    /**
     * 从 fromIndexOffset 开始加载一页，结果（或错误信息）带回同一偏移
     */
    public void loadInvitedFriend(int fromIndexOffset) {
        mModel.loadInvitedFriend(fromIndexOffset).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mView.loadInvitedFriendResult(list, null, fromIndexOffset, false),
                        e -> mView.loadInvitedFriendResult(null, e.getMessage(), fromIndexOffset, false));
    }

    public void clickItem(long userId) {
        throw new UnsupportedOperationException("Account lists");
    }

    public void wakeFriend() {
        throw new UnsupportedOperationException("Account lists");
    }
}
