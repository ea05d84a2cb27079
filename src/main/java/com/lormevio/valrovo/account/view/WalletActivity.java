/*
 * Shows the diamond balance and a three-column grid of top-up options, and pays for the chosen
 * option. The balance first comes from the launching intent. It is replaced, and saved through
 * AccountApi, once getWallet returns. Pay options load separately into the adapter.
 */
package com.lormevio.valrovo.account.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.common.baserx.RxHelper;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.account.bean.WalletDiamondPayOptionBean;
import com.lormevio.valrovo.account.view.adapter.WalletDiamondPayOptionAdapter;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

/**
 * 钱包：钻石余额与充值选项；mode 1 表示因余额不足打开
 */
public class WalletActivity extends FragmentActivity implements WalletDiamondPayOptionAdapter.OnItemClickListener {
    public static final String EXTRA_DIAMOND = "intent_key_diamond";
    public static final String EXTRA_MODE = "intent_key_wallet_mode";

    private final AccountApi accountApi = new AccountApiImp();
    private WalletDiamondPayOptionAdapter adapter;
    private TextView tvDiamond;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        tvDiamond = findViewById(R.id.tv_wallet_diamond);
        tvTip = findViewById(R.id.tv_wallet_tip);
        // A missing extra defaults to 0, so a launch without it shows 0 until the wallet loads.
        tvDiamond.setText(String.valueOf(getIntent().getLongExtra(EXTRA_DIAMOND, 0)));
        // EXTRA_MODE must be put as a byte. Extras of another type fall back to the default of 0
        // here, so no tip is shown.
        if (getIntent().getByteExtra(EXTRA_MODE, (byte) 0) == 1) {
            tvTip.setText("钻石余额不足，请先充值");
        }
        adapter = new WalletDiamondPayOptionAdapter(this, this);
        RecyclerView recyclerView = findViewById(R.id.rv_pay_option);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_pay).setOnClickListener(v -> pay());
        // This runs independently of loadWallet, so the options and the balance may arrive in
        // either order.
        VideoShareAPI.getDefault().getPayOptions().compose(RxHelper.handleResult())
                .subscribe(list -> adapter.bindData(list), e -> ToastUitl.showShort(e.getMessage()));
        loadWallet();
    }

    /** 取钱包：刷新并保存余额 */
    private void loadWallet() {
        VideoShareAPI.getDefault().getWallet().compose(RxHelper.handleResult()).subscribe(wallet -> {
            tvDiamond.setText(wallet.getAmountDiamondText());
            accountApi.saveDiamond(wallet.getAmountDiamond());
        }, e -> ToastUitl.showShort(e.getMessage()));
    }

    @Override
    public void onClick(int position) {
        // pay reads isSelected from the option beans, so redrawing every row shows the current
        // choice.
        adapter.notifyDataSetChanged();
    }

    private void pay() {
        for (WalletDiamondPayOptionBean option : adapter.getData()) {
            if (option.isSelected()) {
                // Only the first selected option is paid. The return stops the loop, so a second
                // selected option never sends a second charge.
                VideoShareAPI.getDefault().pay(option.getDiamond()).compose(RxHelper.handleResult()).subscribe(paid -> {
                    tvTip.setText(paid ? "充值成功" : "支付未完成");
                    if (paid) {
                        // Reloading after success refreshes both the shown text and the saved
                        // balance.
                        loadWallet();
                    }
                }, e -> ToastUitl.showShort(e.getMessage()));
                return;
            }
        }
        // Reached only when no option is selected, including when the options have not loaded yet.
        tvTip.setText("请选择充值金额");
    }
}
