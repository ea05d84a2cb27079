/*
 * Carries one friend's tribute income: user id, nickname, avatar, gold amount and a claim state.
 * user_id and income_gold are mapped from snake_case JSON keys.
 */
package com.lormevio.valrovo.account.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

/**
 * 进贡收益：一位好友带来的金币，state 0 可领取，1 已领取
 */
public class InvitedGoldBean extends BaseBean {

    @SerializedName("user_id")
    private long userId;
    private String nickname;
    private String avatar;
    @SerializedName("income_gold")
    private long incomeGold;
    /**
     * Stored as a byte, with 0 for claimable and 1 for claimed; setState lets a screen mark an
     * item claimed locally.
     */
    private byte state;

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

    public long getIncomeGold() {
        return incomeGold;
    }

    public void setIncomeGold(long incomeGold) {
        this.incomeGold = incomeGold;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
