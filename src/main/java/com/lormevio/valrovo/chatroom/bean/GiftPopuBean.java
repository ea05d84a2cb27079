/*
 * A popup row fills one of two field groups: num with its label numName for a count option, or
 * avatar, userName and userId for a recipient, leaving the other group unused.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.lormevio.common.basebean.BaseBean;

/**
 * 送礼弹窗的一行：礼物数量选项或收礼用户
 */
public class GiftPopuBean extends BaseBean {

    /**
     * The count itself; numName is only its display text.
     */
    private int num;
    private String numName;
    private String avatar;
    private String userName;
    private long userId;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNumName() {
        return numName;
    }

    public void setNumName(String numName) {
        this.numName = numName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
