/*
 * Holds one chat-list line as plain values, passed through ILiveRoomListener.onRecvRoomTextMsg.
 * msgType picks the kind, and the three id/name pairs (author, target and source) are filled as
 * that kind needs.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 聊天消息一行：msgType 0 普通，1 提示，2 礼物，3 @，4 抢麦，5 插麦
 */
public class TextMessageBean extends BaseBean {

    private long userId;
    private String nickName;
    private String msg;
    /**
     * Ids are primitive longs that stay 0 when unset, so "no target" is toUserId == 0 rather than
     * a null check.
     */
    private long toUserId;
    private String toUserName;
    private int msgType;
    private long fromUserId;
    private String fromUserName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
}
