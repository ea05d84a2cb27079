/*
 * Turns a list of chat-room beans into cards showing cover, room name, room id, owner nickname and
 * online count, and forwards taps to a listener given at construction. BaseAdapter supplies
 * mContext and dataList. onCreateItemViewHolder inflates one card, ViewHolder looks up its child
 * views once, and onBindItemViewHolder fills them for each position.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;

/**
 * 聊天房列表：封面、房间名、房间号、房主、在线人数，点击回调位置
 */
public class ChatRoomListAdapter extends BaseAdapter<ChatRoomBean, ChatRoomListAdapter.ViewHolder> {
    /**
     * Set only in the constructor; every bound card calls it when tapped.
     */
    private OnItemClickListener mListener;

    public ChatRoomListAdapter(Context context, OnItemClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root in the XML are not
        // applied.
        return new ViewHolder(View.inflate(mContext, R.layout.item_chat_room_list, null));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        ChatRoomBean bean = dataList.get(position);
        holder.tvRoomName.setText(bean.getRoomName());
        holder.tvRoomId.setText("ID: " + bean.getRoomId());
        holder.tvOwner.setText("房主: " + bean.getOwner().getNickname());
        holder.tvOnline.setText(bean.getOnlineNumber() + "人在线");
        Glide.with(mContext).load(bean.getRoomCoverUrl()).into(holder.ivCover);
        // The position is read from the holder at click time rather than captured from position,
        // so it stays current if rows move after binding.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvRoomName;
        TextView tvRoomId;
        TextView tvOwner;
        TextView tvOnline;

        ViewHolder(View view) {
            super(view);
            ivCover = view.findViewById(R.id.iv_cover);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvRoomId = view.findViewById(R.id.tv_room_id);
            tvOwner = view.findViewById(R.id.tv_owner);
            tvOnline = view.findViewById(R.id.tv_online);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
