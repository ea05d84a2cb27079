/*
 * Binds income rows into the shared user layout: the avatar, the nickname, the gold amount and a
 * claim button that follows the entry's state. Row taps report the user id. Button taps report the
 * position, amount and state, and leave the claim decision to the listener.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.InvitedGoldBean;

/**
 * 进贡收入列表：state 0 可领取，1 已领取
 */
public class TributeIncomeAdapter extends BaseAdapter<InvitedGoldBean, AccountUserHolder> {
    private OnItemClickListener mOnItemClickListener;

    public TributeIncomeAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public AccountUserHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new AccountUserHolder(LayoutInflater.from(mContext).inflate(R.layout.item_account_user, parent, false));
    }

    @Override
    public void onBindItemViewHolder(AccountUserHolder holder, int position) {
        InvitedGoldBean bean = dataList.get(position);
        Glide.with(mContext).load(bean.getAvatar()).placeholder(R.drawable.ic_default_user_head).into(holder.ivAvatar);
        holder.tvNickname.setText(bean.getNickname());
        // For an incomeGold of 30, this reads +30金币.
        holder.tvDesc.setText("+" + bean.getIncomeGold() + "金币");
        holder.tvAction.setText(bean.getState() == 0 ? "领取" : "已领取");
        // The text and the selected state are both set on every bind, so recycled rows never keep
        // a previous entry's look.
        holder.tvAction.setSelected(bean.getState() == 0);
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClickUser(bean.getUserId()));
        // getAdapterPosition is read at click time, so the index follows later inserts or
        // removals. It is -1 (NO_POSITION) if the row is gone.
        holder.tvAction.setOnClickListener(v -> mOnItemClickListener.onClickState(holder.getAdapterPosition(), bean.getIncomeGold(), bean.getState()));
    }

    public interface OnItemClickListener {
        void onClickUser(long userId);

        void onClickState(int position, long incomeGold, int state);
    }
}
