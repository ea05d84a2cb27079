/*
 * Implements AccountApi by delegating stored account data to an AccountManager and by opening the
 * login and wallet screens with intents. Saving diamonds also posts a WalletBean on RxBus under
 * the tag rxbus_account_wallet_update, so registered screens can refresh their balance.
 */
package com.lormevio.valrovo.account.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormevio.common.baserx.RxBus;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.bean.WalletBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.account.view.LoginActivity;
import com.lormevio.valrovo.account.view.WalletActivity;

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
        WalletBean walletBean = new WalletBean();
        walletBean.setAmountDiamond(diamond);
        // Delivered only to subscribers registered under this exact tag at this moment; with none,
        // the event is dropped.
        RxBus.getInstance().post("rxbus_account_wallet_update", walletBean);
    }

    @Override
    public boolean isLogin() {
        // Logged in means a non-null token and a non-zero user id; if either is missing, the
        // result is false.
        return accountManager.getToken() != null && getUserId() != 0;
    }

    @Override
    public void loginJump(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void startSimpleWalletView(Activity activity, long diamond, byte mode) {
        // mode is put as a byte extra, so WalletActivity must read it as a byte, e.g. with
        // getByteExtra.
        activity.startActivity(new Intent(activity, WalletActivity.class)
                .putExtra(WalletActivity.EXTRA_DIAMOND, diamond).putExtra(WalletActivity.EXTRA_MODE, mode));
    }
}
