/*
 * Provides a RecyclerView adapter whose item count comes from a list it holds. The standard create
 * and bind callbacks forward to two abstract hooks, and bindData or appendData change the list and
 * then redraw every row.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 基础适配器：持有数据列表
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    /**
     * Starts empty, so getItemCount and appendData work before any bindData call.
     */
    protected List<T> dataList = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Treats a null list, which bindData accepts, as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 替换数据并刷新
     */
    public void bindData(List<T> list) {
        // Keeps the caller's own list object, so later changes the caller makes to it show on the
        // next refresh.
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void appendData(List<T> list) {
        // Redraws all rows rather than only the appended range.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }
}
