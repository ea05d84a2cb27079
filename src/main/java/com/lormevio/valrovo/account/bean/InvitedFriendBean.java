/*
 * Holds the invited-friends reply: a list of invited users, each with an id, nickname, avatar,
 * creation time and active flag. SerializedName maps the snake_case JSON keys invited_user_dict,
 * user_id and create_time. nickname, avatar and active match their keys by field name.
 */
package com.lormevio.valrovo.account.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

import java.util.List;

/**
 * 邀请好友列表：服务端返回的被邀请用户
 */
public class InvitedFriendBean extends BaseBean {

    /**
     * Stays null when the key is absent from the reply.
     */
    @SerializedName("invited_user_dict")
    private List<InvitedUserDict> invitedUserDict;

    public List<InvitedUserDict> getInvitedUserDict() {
        return invitedUserDict;
    }

    public void setInvitedUserDict(List<InvitedUserDict> invitedUserDict) {
        this.invitedUserDict = invitedUserDict;
    }

    /**
     * 一位被邀请的好友
     */
    public static class InvitedUserDict extends BaseBean {
        @SerializedName("user_id")
        private long userId;
        private String nickname;
        private String avatar;
        /**
         * Kept as text exactly as received; no date parsing happens here.
         */
        @SerializedName("create_time")
        private String createTime;
        /**
         * 最近是否活跃；不活跃的好友可以唤醒
         */
        private boolean active;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * No setter exists, so active is set only by JSON deserialization and defaults to false.
         */
        public boolean isActive() {
            return active;
        }
    }
}
