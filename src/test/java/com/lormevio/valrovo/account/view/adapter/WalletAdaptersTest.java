package com.lormevio.valrovo.account.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.account.bean.WalletDiamondPayOptionBean;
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
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> clicks = new ArrayList<>();

    private static <VH extends RecyclerView.ViewHolder> TextView bind(BaseAdapter<?, VH> adapter, int position) {
        VH holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return (TextView) holder.itemView;
    }

    @Test
    public void payOptionShowsDiamondAndYuanAndOneIsSelected() {
        List<WalletDiamondPayOptionBean> options = Arrays.asList(new Gson().fromJson(
                "[{\"icon_num\":60,\"price\":600},{\"icon_num\":300,\"price\":3050}]", WalletDiamondPayOptionBean[].class));
        WalletDiamondPayOptionAdapter adapter = new WalletDiamondPayOptionAdapter(context, clicks::add);
        adapter.bindData(options);
        TextView first = bind(adapter, 0);
        TextView second = bind(adapter, 1);
        assertEquals("300钻石\n¥30.50", second.getText().toString());

        first.performClick();
        second.performClick();
        assertFalse(options.get(0).isSelected());
        assertTrue(options.get(1).isSelected());
        assertEquals(Arrays.asList(0, 1), clicks);
    }

    @Test
    public void goldWithdrawalShowsMoneyAndGoldAndOneIsSelected() {
        List<WalletGoldWithdrawalsOptionBean> options = new ArrayList<>();
        for (int money : new int[]{10, 50}) {
            WalletGoldWithdrawalsOptionBean option = new WalletGoldWithdrawalsOptionBean();
            option.setMoney(money);
            option.setGold(money * 100L);
            options.add(option);
        }
        WalletGoldWithdrawalsAdapter adapter = new WalletGoldWithdrawalsAdapter(context, clicks::add);
        adapter.bindData(options);
        TextView first = bind(adapter, 0);
        TextView second = bind(adapter, 1);
        assertEquals("50元\n5000金币", second.getText().toString());

        second.performClick();
        first.performClick();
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
