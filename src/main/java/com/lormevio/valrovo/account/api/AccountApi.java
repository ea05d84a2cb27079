/*
 * Declares the account operations other modules use: reading the current account and user id,
 * clearing the user sig, saving the diamond balance, checking login, and opening the login and
 * wallet screens.
 */
package com.lormevio.valrovo.account.api;

import android.app.Activity;
import android.content.Context;

import com.lormevio.valrovo.account.bean.AccountBean;

/**
 * 账号接口：当前会话
 */
public interface AccountApi {

    AccountBean getAccount();

    long getUserId();

    void clearUserSig();

    void saveDiamond(long diamond);

    boolean isLogin();

    /**
     * 打开登录页
     */
    void loginJump(Context context);

    /**
     * 打开钱包充值；mode 0 来自充值按钮，1 余额不足
     */
    void startSimpleWalletView(Activity activity, long diamond, byte mode);
}
