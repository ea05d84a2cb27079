/*
 * Gson-mapped data for one chat room. It covers identity, cover, owner and admins, ranking, the
 * open flag, the current user's ban and mute state, the push URL, the online count and the follow
 * state. Annotated fields read snake_case keys. The others are matched by their own names, so
 * live_push_url and follow must appear under exactly those keys.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

/**
 * 聊天室信息（Serializable，作为 intent_key_room_info 传递）
 */
public class ChatRoomBean extends BaseBean {

    @SerializedName("room_id")
    private int roomId;
    @SerializedName("room_name")
    private String roomName;
    private String introduction;
    @SerializedName("room_cover_url")
    private String roomCoverUrl;
    /**
     * owner and admin are nested UserBean objects. If their keys are missing from the JSON, they
     * stay null, so admin can be null rather than an empty list.
     */
    private UserBean owner;
    private List<UserBean> admin;
    @SerializedName("rank_list")
    private List<UserBean> rankList;
    /**
     * The JSON key is_open maps to open, which is read through isOpen. A missing key reads as
     * false.
     */
    @SerializedName("is_open")
    private boolean open;
    /**
     * 大于0表示当前用户被本房间封禁
     */
    private int block;
    /**
     * 大于0表示当前用户被禁言到此时间
     */
    @SerializedName("until_time")
    private long untilTime;
    private String live_push_url;
    /**
     * 在线人数
     */
    @SerializedName("online_number")
    private int onlineNumber;
    @SerializedName("share_wx_program_image_url")
    private String shareWxProgramImageUrl;
    private boolean follow;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRoomCoverUrl() {
        return roomCoverUrl;
    }

    public void setRoomCoverUrl(String roomCoverUrl) {
        this.roomCoverUrl = roomCoverUrl;
    }

    public UserBean getOwner() {
        return owner;
    }

    public void setOwner(UserBean owner) {
        this.owner = owner;
    }

    public List<UserBean> getAdmin() {
        return admin;
    }

    public void setAdmin(List<UserBean> admin) {
        this.admin = admin;
    }

    public List<UserBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<UserBean> rankList) {
        this.rankList = rankList;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * A missing block key leaves 0, which the field's rule reads as not blocked.
     */
    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    /**
     * Absent from the JSON, this stays 0, which the field's rule reads as not muted.
     */
    public long getUntilTime() {
        return untilTime;
    }

    public void setUntilTime(long untilTime) {
        this.untilTime = untilTime;
    }

    public String getLive_push_url() {
        return live_push_url;
    }

    public void setLive_push_url(String live_push_url) {
        this.live_push_url = live_push_url;
    }

    /**
     * onlineNumber has no setter, so only parsing fills it. A changed count needs a newly parsed
     * bean.
     */
    public int getOnlineNumber() {
        return onlineNumber;
    }

    public String getShareWxProgramImageUrl() {
        return shareWxProgramImageUrl;
    }

    public void setShareWxProgramImageUrl(String shareWxProgramImageUrl) {
        this.shareWxProgramImageUrl = shareWxProgramImageUrl;
    }

    /** 我是否已关注本房间 */
    public boolean isFollow() {
        // follow also has no setter, so it changes only when a new bean is parsed.
        return follow;
    }
}
