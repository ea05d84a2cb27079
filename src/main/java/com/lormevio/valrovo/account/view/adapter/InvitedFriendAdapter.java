/*
 * Binds invited friends into shared user rows: the avatar via Glide, the nickname, the createTime
 * value in the description slot and a wake button. Row taps and wake taps are forwarded as user
 * ids to two separate listeners.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;

/**
 * 邀请的好友列表：点击用户、唤醒好友
 */
public class InvitedFriendAdapter extends BaseAdapter<InvitedFriendBean.InvitedUserDict, AccountUserHolder> {
    private OnItemClickListener mOnItemClickListener;
    private OnWakeFriendClickListener mOnWakeFriendClickListener;

    public InvitedFriendAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnWakeFriendClickListener(OnWakeFriendClickListener listener) {
        mOnWakeFriendClickListener = listener;
    }

    @Override
    public AccountUserHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new AccountUserHolder(LayoutInflater.from(mContext).inflate(R.layout.item_account_user, parent, false));
    }

    @Override
    public void onBindItemViewHolder(AccountUserHolder holder, int position) {
        InvitedFriendBean.InvitedUserDict user = dataList.get(position);
        // The placeholder shows the default head while the avatar loads. Loading into a recycled
        // ImageView replaces its previous request.
        Glide.with(mContext).load(user.getAvatar()).placeholder(R.drawable.ic_default_user_head).into(holder.ivAvatar);
        holder.tvNickname.setText(user.getNickname());
        holder.tvDesc.setText(user.getCreateTime());
        holder.tvAction.setText("唤醒");
        // Active friends get no wake button, and GONE also removes its space. Visibility is set on
        // every bind because holders are recycled, so a stale state never carries over.
        holder.tvAction.setVisibility(user.isActive() ? View.GONE : View.VISIBLE);
        // Both listeners must be set before any row is tapped, because these lambdas call them
        // directly.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClickUser(user.getUserId()));
        holder.tvAction.setOnClickListener(v -> mOnWakeFriendClickListener.onWakeFriendClick(user.getUserId()));
    }

    public interface OnItemClickListener {
        void onClickUser(long userId);
    }

    public interface OnWakeFriendClickListener {
        void onWakeFriendClick(long userId);
    }
}
