/*
 * View callbacks for the room list home page: the room list, one room's details, and two
 * MyChatRoomEntity results, a type that declares no fields of its own.
 */
package com.lormevio.valrovo.chatroom.contract;

import com.lormevio.common.base.BaseView;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.MyChatRoomEntity;

import java.util.List;

/**
 * 聊天房主页（房间列表）
 */
public interface ChatRoomHomeContract {

    interface View extends BaseView {
        void getRoomListCallBack(List<ChatRoomBean> list);

        void getChatRoomInfoCallBack(ChatRoomBean chatRoomInfo);

        void getGroupMineCallBack(MyChatRoomEntity t);

        void getUserGroupCallBack(MyChatRoomEntity response);
    }
}
