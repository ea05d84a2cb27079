/*
 * Holds the credentials from the IM login request. LiveRoom.requestUserSig logs in with userId
 * converted to a string and with userSig, and after success saves the signature to the account.
 */
package com.lormevio.valrovo.chatroom.bean;

import com.google.gson.annotations.SerializedName;
import com.lormevio.common.basebean.BaseBean;

/**
 * IM 登录信息：用户 id 和 IM 签名
 */
public class IMMapKey extends BaseBean {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_sig")
    private String userSig;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
