package com.lormevio.valrovo.account.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.account.view.LoginActivity;

public class AccountApiImp implements AccountApi {

    private final AccountManager accountManager = new AccountManager();

    @Override
    public AccountBean getAccount() {
        return accountManager.getAccount();
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId();
    }

    @Override
    public void clearUserSig() {
        accountManager.clearUserSig();
    }

    @Override
    public void saveDiamond(long diamond) {
        accountManager.saveDiamond(diamond);
    }

    @Override
    public boolean isLogin() {
        return accountManager.getToken() != null && getUserId() != 0;
    }

    @Override
    public void loginJump(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void startSimpleWalletView(Activity activity, long diamond, byte mode) {
        throw new UnsupportedOperationException("Gifts and wallet");
    }
}
