/*
 * Looks up the four views of item_account_user once per row. Both account adapters can then rebind
 * without repeated lookups.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.valrovo.R;

/**
 * 账户列表（邀请好友、进贡收入）共用的用户行：头像、昵称、说明、操作按钮
 */
class AccountUserHolder extends RecyclerView.ViewHolder {
    final ImageView ivAvatar;
    final TextView tvNickname;
    final TextView tvDesc;
    final TextView tvAction;

    AccountUserHolder(View view) {
        super(view);
        // Each id must exist in the inflated layout. A missing id leaves that field null.
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvAction = view.findViewById(R.id.tv_action);
    }
}
