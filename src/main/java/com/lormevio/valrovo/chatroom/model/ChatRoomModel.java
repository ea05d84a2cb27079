/*
 * Supplies the chat room screen's server requests as Rx observables, each built from the
 * VideoShareAPI client and composed with RxHelper.handleResult(). ChatRoomPresenter subscribes to
 * them and receives results on the main thread. Nothing here subscribes or keeps state, so each
 * call creates a new request.
 */
package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.account.bean.WalletBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomMicBean;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class ChatRoomModel implements BaseModel {

    public Observable<ChatRoomBean> getRoomInfo(int roomId) {
        return VideoShareAPI.getDefault().getRoomInfo(roomId).compose(RxHelper.handleResult());
    }

    public Observable<List<UserBean>> getGroupUserList(int roomId) {
        return VideoShareAPI.getDefault().getGroupUserList(roomId).compose(RxHelper.handleResult());
    }

    public Observable<String> getShareWXProgramImageUrl(int roomId) {
        return VideoShareAPI.getDefault().getShareWXProgramImageUrl(roomId).compose(RxHelper.handleResult());
    }

    /**
     * A single request returns the data needed to enter a room: the mic queue, the users on the
     * mic and the ranking.
     */
    public Observable<ChatRoomMicBean> getEnterData(int roomId) {
        return VideoShareAPI.getDefault().getEnterData(roomId).compose(RxHelper.handleResult());
    }

    public Observable<List<GiftBean>> getGiftList() {
        return VideoShareAPI.getDefault().getGiftList().compose(RxHelper.handleResult());
    }

    public Observable<WalletBean> getWallet() {
        return VideoShareAPI.getDefault().getWallet().compose(RxHelper.handleResult());
    }

    /** 关注或取消关注房间，发出是否已关注 */
    public Observable<Boolean> followRoom(int roomId, boolean follow) {
        // The API takes the follow flag as an integer: true is sent as 1 and false as 0.
        return VideoShareAPI.getDefault().followRoom(roomId, follow ? 1 : 0).compose(RxHelper.handleResult());
    }
}
