/*
 * Fetches one page of invited friends from VideoShareAPI, starting at a given offset.
 */
package com.lormevio.valrovo.account.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class InvitedFriendModel implements BaseModel {

    /**
     * After handleResult, the stream carries an InvitedFriendBean. The map step then narrows it to
     * the invited-user list, so subscribers receive the list rather than the wrapper.
     */
    public Observable<List<InvitedFriendBean.InvitedUserDict>> loadInvitedFriend(int fromIndexOffset) {
        return VideoShareAPI.getDefault().getInvitedFriends(fromIndexOffset)
                .compose(RxHelper.<InvitedFriendBean>handleResult()).map(InvitedFriendBean::getInvitedUserDict);
    }
}
