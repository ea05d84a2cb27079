/*
 * Carries one IM custom or system message whose meaning depends on command, with every other field
 * optional. Renaming any field changes the JSON keys, so mixed spellings such as user_id beside
 * fromUserId must stay as written. LiveRoom builds these for one-to-one commands, setting only
 * command and fromUserId. ILiveRoomListener hands received ones to the room as custom or system
 * messages.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.lormevio.common.basebean.BaseBean;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.LinkedList;

/**
 * IM 自定义消息/系统消息体，字段名即消息 JSON 的键；command 区分消息类型
 */
public class CustomMessageEntity extends BaseBean {

    /**
     * LiveRoom sends "ApplyDeliverMic" and "AgreeDeliverMic" through this field, and receivers
     * read the other fields according to it.
     */
    private String command;
    private String micType;
    /**
     * Same LinkedList<UserBean> type that LiveRoom.updateTeamList accepts.
     */
    private LinkedList<UserBean> newList;
    private long user_id;
    private int number;
    private String liveType;
    private String avatar;
    /**
     * LiveRoom sets this to the sender's own user id on each one-to-one command it builds.
     */
    private long fromUserId;
    private String fromUserName;
    private long toUserId;
    private String toUserName;
    /**
     * For a BuyGift message this string holds a GiftBean as JSON, which the receiver has to parse
     * separately.
     */
    private String ext;
    private String operate_type;
    private String operate;
    /**
     * A message built without this, or without gift_id or gift_num, leaves the int at 0, so 0
     * cannot be told apart from an absent value.
     */
    private int mic_position;
    private int gift_id;
    private int gift_num;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMicType() {
        return micType;
    }

    public void setMicType(String micType) {
        this.micType = micType;
    }

    public LinkedList<UserBean> getNewList() {
        return newList;
    }

    public void setNewList(LinkedList<UserBean> newList) {
        this.newList = newList;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public int getMic_position() {
        return mic_position;
    }

    public void setMic_position(int mic_position) {
        this.mic_position = mic_position;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
