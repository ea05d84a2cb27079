/*
 * Keeps the session token, user id and IM signature in memory for the process. They are seeded at
 * startup from shared preferences under AccountManager's keys.
 */
package com.lormevio.valrovo.app;

import com.lormevio.common.base.BaseApplication;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.account.business.AccountManager;

/**
 * 应用入口：缓存当前会话的 token、用户 id 和 IM 签名
 */
public class VideoShareApplication extends BaseApplication {
    private String token;
    private long myUserId;
    private String userSig;

    @Override
    public void onCreate() {
        super.onCreate();
        // 恢复上次登录保存的会话
        token = SPUtil.getSharedStringData(AccountManager.KEY_SP_ACCOUNT_TOKEN, null);
        // 0 and null stand for no saved session.
        myUserId = SPUtil.getSharedLongData(AccountManager.KEY_SP_ACCOUNT_USERID, 0);
        userSig = SPUtil.getSharedStringData(AccountManager.KEY_SP_ACCOUNT_SIG, null);
    }

    /**
     * Returns null when no login has been saved.
     */
    public String getToken() {
        return token;
    }

    /**
     * The setters update only these fields. Nothing here writes back to preferences.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public long getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(long myUserId) {
        this.myUserId = myUserId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
