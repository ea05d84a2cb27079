/*
 * Chat-room contract made of signatures only. It declares one asynchronous call, loginIM, a
 * factory for the home fragment, a launcher taking a Context and a room, and synchronous boolean
 * checks over users, rooms and mic lists.
 */
package com.lormevio.valrovo.chatroom.api;

import android.content.Context;

import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;
import com.lormevio.valrovo.chatroom.view.ChatRoomHomeFragment;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

import rx.Observable;

/**
 * 聊天室接口
 */
public interface ChatRoomApi {

    /**
     * Returns an rx Observable of IMMapKey, so the result is delivered through subscription.
     */
    Observable<IMMapKey> loginIM();

    ChatRoomHomeFragment getChatRoomHomeFragment();

    void startChatRoom(Context context, ChatRoomBean roomInfo);

    /**
     * From here on, each method takes a UserBean, a ChatRoomBean or a List of UserBean and returns
     * a boolean. None declares a checked exception.
     */
    boolean isAdmin(UserBean userBean);

    boolean isOwner(UserBean userBean);

    boolean isAdminOrOwner(UserBean userBean);

    boolean isMySelf(UserBean userBean);

    boolean selfIsOwner(ChatRoomBean chatRoomBean);

    boolean selfIsAdmin(ChatRoomBean chatRoomBean);

    boolean selfIsOwnerOrAdmin(ChatRoomBean chatRoomBean);

    boolean micQueueContainMe(List<UserBean> micQueues);

    boolean micTeamListContainMe(List<UserBean> micTeamList);

    boolean isMicQueueStatus(List<UserBean> micQueues);

    boolean isMainMic(List<UserBean> micQueues);

    boolean connectMicQueueIsFull(List<UserBean> micQueues);

    boolean onlineItemNeedShowMoreIcon(ChatRoomBean chatRoomBean, UserBean entryUserBean);
}
