/*
 * Backs a ListView in the send-gift popup. In mode 0 it lists recipients with an avatar and user
 * name; in mode 1 it lists gift quantities as number and unit name. setData replaces the list and
 * the current selection together, then refreshes. getView reuses rows and colours the selected
 * entry with the main colour and every other entry white.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.GiftPopuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼弹窗列表：mode 0 为收礼用户，mode 1 为礼物数量；当前选中项高亮
 */
public class SendGiftPopAdapter extends BaseAdapter {
    private final Context mContext;
    private final ListView mListView;
    private final int mode;
    /**
     * Starts empty, so getCount returns 0 until setData is first called.
     */
    private List<GiftPopuBean> data = new ArrayList<>();
    private String selectedUserName;
    private int selectedNum;

    public SendGiftPopAdapter(Context context, ListView listView, int mode) {
        mContext = context;
        mListView = listView;
        this.mode = mode;
    }

    public void setData(List<GiftPopuBean> data, String selectedUserName, int selectedNum) {
        this.data = data;
        this.selectedUserName = selectedUserName;
        this.selectedNum = selectedNum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GiftPopuBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the ListView without attaching, so the row's layout params resolve
            // against that parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_gift_pop, mListView, false);
        }
        GiftPopuBean bean = data.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        ImageView ivAvatar = convertView.findViewById(R.id.iv_avatar);
        boolean selected;
        if (mode == 0) {
            ivAvatar.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getAvatar()).placeholder(R.drawable.ic_default_user_head).into(ivAvatar);
            tvName.setText(bean.getUserName());
            // TextUtils.equals accepts null on either side, and two null names count as equal.
            selected = TextUtils.equals(bean.getUserName(), selectedUserName);
        } else {
            ivAvatar.setVisibility(View.GONE);
            tvName.setText(bean.getNum() + " " + bean.getNumName());
            // Mode 1 matches on the count alone; for example, a selectedNum of 10 highlights the
            // row whose getNum() is 10.
            selected = bean.getNum() == selectedNum;
        }
        // The colour is set on every bind, so a reused row never keeps a previous highlight.
        tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.color_main : R.color.white));
        return convertView;
    }
}
