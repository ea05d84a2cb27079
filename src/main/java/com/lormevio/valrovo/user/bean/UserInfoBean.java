/*
 * Adds the viewer-specific fields the backend returns for a user, on top of everything in
 * UserBean. Equality still uses only id.
 */
package com.lormevio.valrovo.user.bean;

/**
 * 我所见的用户资料：等级、是否已关注，在当前房间是否被拉黑、禁言（身份见 getRole）
 */
public class UserInfoBean extends UserBean {

    /**
     * level has no setter, so it is filled only by JSON deserialization.
     */
    private int level;
    private boolean follow;
    private boolean blocked;
    private boolean muted;

    public int getLevel() {
        return level;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
