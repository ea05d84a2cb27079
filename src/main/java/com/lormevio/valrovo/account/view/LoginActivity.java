/*
 * Logs in by phone number. On a tap, it trims the input, rejects an empty value with a toast and
 * calls the login API. On success, it saves the account, shows a red-packet toast for new accounts
 * and closes. Any failure toasts the error message.
 */
package com.lormevio.valrovo.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.lormevio.common.baserx.RxHelper;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

/**
 * 手机号登录页：新号码即注册；登录成功交给 AccountManager 保存会话后关闭
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText etMobile = findViewById(R.id.et_mobile);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Because of trim, input made only of spaces counts as empty.
            String mobile = etMobile.getText().toString().trim();
            if (mobile.isEmpty()) {
                ToastUitl.showShort(getString(R.string.login_mobile_empty));
                return;
            }
            VideoShareAPI.getDefault().login(mobile).compose(RxHelper.handleResult()).subscribe(account -> {
                new AccountManager().loginAccount(account);
                if (account.isNew()) {
                    // getString with an argument fills the resource's format placeholder with the
                    // red-packet text.
                    ToastUitl.showShort(getString(R.string.login_red_packet, account.getRedPacketText()));
                }
                finish();
            }, e -> ToastUitl.showShort(e.getMessage()));
        });
    }
}
