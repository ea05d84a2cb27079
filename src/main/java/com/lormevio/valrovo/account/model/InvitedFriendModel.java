package com.lormevio.valrovo.account.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;

import java.util.List;

import rx.Observable;

public class InvitedFriendModel implements BaseModel {

    public Observable<List<InvitedFriendBean.InvitedUserDict>> loadInvitedFriend(int fromIndexOffset) {
        return Observable.error(new UnsupportedOperationException("Account lists"));
    }
}
