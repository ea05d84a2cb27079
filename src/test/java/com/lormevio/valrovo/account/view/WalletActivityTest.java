package com.lormevio.valrovo.account.view;

import static com.lormevio.valrovo.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.stub.backend.BackendServer;
import com.lormevio.stub.backend.BackendState;
import com.lormevio.stub.backend.Billing;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.api.AccountApiImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void walletShowsBalanceHintAndOptionsAndPayAnswersUnpaid() {
        TestSession.signIn("13900000010");
        BackendState.User user = BackendServer.start().getState().user(new AccountApiImp().getUserId());
        long diamond = user.diamond;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountApiImp().startSimpleWalletView(caller, diamond, (byte) 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        RecyclerView options = wallet.findViewById(R.id.rv_pay_option);
        TextView tip = wallet.findViewById(R.id.tv_wallet_tip);
        TextView balance = wallet.findViewById(R.id.tv_wallet_diamond);
        assertEquals("钻石余额不足，请先充值", tip.getText().toString());
        assertTrue(waitFor(() -> options.getChildCount() == 3, 5000));
        assertEquals(String.valueOf(diamond), balance.getText().toString());
        assertEquals("300钻石\n¥30.00", ((TextView) options.getChildAt(1)).getText().toString());

        wallet.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择充值金额", tip.getText().toString());
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!options.getChildAt(0).isSelected() && options.getChildAt(1).isSelected());
        wallet.findViewById(R.id.tv_pay).performClick();
        assertTrue(waitFor(() -> "支付未完成".equals(tip.getText().toString()), 5000));
        assertEquals(diamond, user.diamond);

        Billing.setPaid(true);
        wallet.findViewById(R.id.tv_pay).performClick();
        assertTrue(waitFor(() -> balance.getText().toString().equals(String.valueOf(diamond + 300)), 5000));
        assertEquals("充值成功", tip.getText().toString());
        assertEquals(diamond + 300, new AccountApiImp().getAccount().getUser().getDiamond());
    }
}
