package com.lormevio.valrovo.account.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lormevio.valrovo.account.bean.WalletGoldRecordBean;
import com.lormevio.valrovo.account.bean.WalletGoldWithdrawalsOptionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletAdaptersTest {

    @Test
    public void goldWithdrawalShowsMoneyAndGoldAndOneIsSelected() {
        List<WalletGoldWithdrawalsOptionBean> options = new ArrayList<>();
        List<TextView> rows = new ArrayList<>();
        List<Integer> clicks = new ArrayList<>();
        WalletGoldWithdrawalsAdapter adapter = new WalletGoldWithdrawalsAdapter(RuntimeEnvironment.getApplication(), clicks::add);
        for (int money : new int[]{10, 50}) {
            WalletGoldWithdrawalsOptionBean option = new WalletGoldWithdrawalsOptionBean();
            option.setMoney(money);
            option.setGold(money * 100L);
            options.add(option);
        }
        adapter.bindData(options);
        for (int i = 0; i < 2; i++) {
            WalletGoldWithdrawalsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, i);
            rows.add((TextView) holder.itemView);
        }
        assertEquals("50元\n5000金币", rows.get(1).getText().toString());

        rows.get(1).performClick();
        rows.get(0).performClick();
        assertTrue(options.get(0).isSelected());
        assertFalse(options.get(1).isSelected());
        assertEquals(Arrays.asList(1, 0), clicks);
    }

    @Test
    public void goldRecordValueTextSignFollowsType() {
        WalletGoldRecordBean[] records = new Gson().fromJson(
                "[{\"type\":1,\"amount\":30},{\"type\":2,\"amount\":30},{\"type\":3,\"amount\":30}]", WalletGoldRecordBean[].class);
        assertEquals("+30金币", records[0].getValueText());
        assertEquals("-30金币", records[1].getValueText());
        assertEquals("30金币", records[2].getValueText());
    }
}
