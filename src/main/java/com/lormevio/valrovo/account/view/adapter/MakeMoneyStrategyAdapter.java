/*
 * Binds each MakeMoneyBean to a plain row whose only behaviour is a click. The click reports the
 * bean's URL to one listener. The rows carry no data views, so binding sets only the click
 * handler.
 */
package com.lormevio.valrovo.account.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.MakeMoneyBean;

/**
 * 赚钱攻略：每项一个视频教程入口
 */
public class MakeMoneyStrategyAdapter extends BaseAdapter<MakeMoneyBean, RecyclerView.ViewHolder> {
    private OnVideoTutorialClickListener mListener;

    public MakeMoneyStrategyAdapter(Context context) {
        super(context);
    }

    public void setOnVideoTutorialClickListener(OnVideoTutorialClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_make_money_strategy, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The URL is read at bind time and captured, so a click reports the entry that was bound
        // then. mListener must be set before any tap.
        String url = dataList.get(position).getUrl();
        holder.itemView.setOnClickListener(v -> mListener.onVideoTutorialClick(url));
    }

    public interface OnVideoTutorialClickListener {
        void onVideoTutorialClick(String url);
    }
}
