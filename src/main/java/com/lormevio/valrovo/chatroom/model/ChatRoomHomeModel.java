/*
 * Supplies the chat room home screen's server data as Rx observables: the room list and one room's
 * details, each taken from VideoShareAPI and composed with RxHelper.handleResult().
 */
package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import java.util.List;

import rx.Observable;

public class ChatRoomHomeModel implements BaseModel {

    public Observable<List<ChatRoomBean>> getRoomList() {
        return VideoShareAPI.getDefault().getRoomList().compose(RxHelper.handleResult());
    }

    public Observable<ChatRoomBean> getChatRoomInfo(int roomId) {
        return VideoShareAPI.getDefault().getRoomInfo(roomId).compose(RxHelper.handleResult());
    }
}
