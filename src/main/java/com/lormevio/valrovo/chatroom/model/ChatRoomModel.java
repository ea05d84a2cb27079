package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomMicBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class ChatRoomModel implements BaseModel {

    public Observable<ChatRoomBean> getRoomInfo(int roomId) {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }

    public Observable<List<UserBean>> getGroupUserList(int roomId) {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }

    public Observable<String> getShareWXProgramImageUrl(int roomId) {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }

    public Observable<ChatRoomMicBean> getEnterData(int roomId) {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }

    /** 关注或取消关注房间，发出是否已关注 */
    public Observable<Boolean> followRoom(int roomId, boolean follow) {
        return VideoShareAPI.getDefault().followRoom(roomId, follow ? 1 : 0).compose(RxHelper.handleResult());
    }
}
