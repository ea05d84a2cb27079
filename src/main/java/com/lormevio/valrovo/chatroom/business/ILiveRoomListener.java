/*
 * Callbacks for IM and stream events in the chat room. LiveRoom.setLiveRoomListener hands the same
 * listener to IMMessageMgr, which calls the IM callbacks. LiveRoom itself calls onPlayBGM when it
 * starts pushing.
 */
package com.lormevio.valrovo.chatroom.business;

import android.os.Bundle;

import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

/**
 * 聊天室 IM 与推流事件回调
 */
public interface ILiveRoomListener {
    void onRoomClosed(String id);

    void onRecvRoomTextMsg(TextMessageBean textMessageBean);

    void onRecvRoomCustomMsg(CustomMessageEntity message, TIMUserProfile timUserProfile);

    void onRecvRoomSystemMsg(CustomMessageEntity message);

    void onError(int err, String msg);

    void onMemberJoinRoom(String identifier);

    void onMemberQuitRoom();

    void onMemberUpdate(long time);

    void onExitRoom();

    void onForceOffline();

    void onKickOut();

    void onLivePlayEvent(int event, Bundle param);

    void onPusherJoin(UserBean joinedPusher);

    void onPusherQuit(UserBean quitPusher);

    void onRecvPKRequest(String requestId, String pkPlayUrl, String roomId, String userId);

    void onRecvPKFinishRequest(String requestId);

    void onGetPusherList(List<UserBean> pusherList);

    void onRecvJoinPusherRequest(String requestId, String name, String icon);

    /**
     * Called from LiveRoom.applyPushSettings just before the pusher starts, so any chosen music
     * can be started through LiveRoom.playBGM.
     */
    void onPlayBGM();
}
