/*
 * Lays out gifts in pages of eight. Each RecyclerView item is one page: a vertical LinearLayout
 * holding two rows of four inflated gift cells. The item count is the number of pages, and binding
 * a page maps each cell to the gift at page * 8 + cell, hiding cells past the end. A single
 * selected index spans all pages. Tapping a cell stores that index, rebinds every page so the
 * highlight moves, and reports the gift to the listener.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.widget.SendGiftDialog;

import java.util.List;

/**
 * 礼物面板：横向翻页，每页两行共 8 个礼物；点中的礼物高亮并回调
 */
public class SendGiftAdapter extends BaseAdapter<GiftBean, SendGiftAdapter.PageHolder> {
    public static final int PAGE_SIZE = 8;
    private SendGiftDialog.OnItemClickListener mListener;
    /**
     * An index into the whole gift list, not into a page. It starts at 0, so the first gift is
     * highlighted until another one is tapped.
     */
    private int selected;

    public SendGiftAdapter(Activity context, List<GiftBean> list) {
        super(context);
        // Keeps a reference to the caller's list rather than a copy.
        dataList = list;
    }

    public void setOnItemClickListener(SendGiftDialog.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, and an empty list gives 0.
        return (dataList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public PageHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int r = 0; r < 2; r++) {
            LinearLayout row = new LinearLayout(mContext);
            for (int c = 0; c < PAGE_SIZE / 2; c++) {
                LayoutInflater.from(mContext).inflate(R.layout.item_send_gift, row, true);
            }
            page.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new PageHolder(page);
    }

    @Override
    public void onBindItemViewHolder(PageHolder holder, int page) {
        for (int i = 0; i < PAGE_SIZE; i++) {
            // i / 4 picks the row and i % 4 the column, matching the PAGE_SIZE / 2 = 4 cells built
            // per row; for example, cell 5 is row 1, column 1.
            View cell = ((ViewGroup) holder.page.getChildAt(i / 4)).getChildAt(i % 4);
            // On page 2, cell 3 maps to gift 2 * 8 + 3 = 19.
            int index = page * PAGE_SIZE + i;
            if (index >= dataList.size()) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a partly filled last
                // page keeps the same grid.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            GiftBean gift = dataList.get(index);
            cell.setVisibility(View.VISIBLE);
            cell.setSelected(index == selected);
            ((TextView) cell.findViewById(R.id.tv_gift_name)).setText(gift.getGiftName());
            ((TextView) cell.findViewById(R.id.tv_gift_price)).setText(gift.getGiftPrice() + "钻石");
            Glide.with(mContext).load(gift.getGiftImage()).into((ImageView) cell.findViewById(R.id.iv_gift));
            cell.setOnClickListener(v -> {
                selected = index;
                notifyDataSetChanged();
                mListener.onItemClick(gift);
            });
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final LinearLayout page;

        PageHolder(LinearLayout page) {
            super(page);
            this.page = page;
        }
    }
}
