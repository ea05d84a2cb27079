/*
 * Shows gold withdrawal options as a single-choice list of text buttons. Each bound row reads its
 * WalletGoldWithdrawalsOptionBean from the inherited dataList, copies the bean's selected flag
 * onto the button, and formats the money amount and gold amount into its label. A tap moves the
 * selection to that bean and reports the row position to the listener given to the constructor.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.WalletGoldWithdrawalsOptionBean;

public class WalletGoldWithdrawalsAdapter extends BaseAdapter<WalletGoldWithdrawalsOptionBean, WalletGoldWithdrawalsAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public WalletGoldWithdrawalsAdapter(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout params on the layout's root element are not applied, and
        // RecyclerView attaches the returned holder's view itself.
        View contentView = View.inflate(mContext, R.layout.item_wallet_gold_withdraw_option, null);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // A null or empty list binds nothing, so a recycled row keeps its previous text and click
        // listener.
        if (dataList != null && dataList.size() > 0) {
            WalletGoldWithdrawalsOptionBean data = dataList.get(position);
            if (data != null) {
                holder.withdrawalsOption.setSelected(data.isSelected());
                holder.withdrawalsOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every bean is cleared first so exactly one stays selected; only the bean
                        // flags change here, and the button states follow on the next bind.
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setSelected(false);
                        }
                        data.setSelected(true);
                        // position is the value captured when this row was bound.
                        mOnItemClickListener.onClick(position);
                    }
                });

                // The string resource is formatted with two arguments, money first and then gold.
                String text = mContext.getResources().getString(R.string.account_wallet_gold_withdrawals_text, data.getMoney(), data.getGold());
                holder.withdrawalsOption.setText(text);
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.btn_withdrawals_option)
        TextView withdrawalsOption;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
