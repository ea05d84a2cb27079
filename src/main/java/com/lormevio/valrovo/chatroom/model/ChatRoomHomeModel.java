package com.lormevio.valrovo.chatroom.model;

import com.lormevio.common.base.BaseModel;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;

import java.util.List;

import rx.Observable;

public class ChatRoomHomeModel implements BaseModel {

    public Observable<List<ChatRoomBean>> getRoomList() {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }

    public Observable<ChatRoomBean> getChatRoomInfo(int roomId) {
        return Observable.error(new UnsupportedOperationException("Room list and entering a room"));
    }
}
