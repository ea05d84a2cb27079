/*
 * Renders the mic queue. Each UserBean row shows a seat label derived from its micRole, the
 * nickname, the avatar and, for managers, an action panel. Whether the current user manages the
 * room is worked out once in the constructor. Each bind then chooses the seat panel or the queue
 * panel from that flag and the row's role. Every button forwards to the
 * OnMicQueueItemClickListener set through the setter. The unlimited-time button picks its callback
 * from its current label, so the listener can flip that label after acting.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.user.bean.UserBean;

/**
 * 麦序列表：先是麦上用户（按 micRole 显示麦位），后是排麦用户；房主/管理员可操作
 */
public class MicQueueAdapter extends BaseAdapter<UserBean, MicQueueAdapter.ViewHolder> {
    /**
     * These two labels double as state: the click handler compares the button's current text with
     * RESTORE to decide which callback to fire.
     */
    private static final String UNLIMITED = "无限麦时";
    private static final String RESTORE = "恢复麦时";
    /**
     * Fixed for the adapter's lifetime; it is computed from the bean passed to the constructor.
     */
    private final boolean isManager;
    private OnMicQueueItemClickListener mListener;

    public MicQueueAdapter(Context context, ChatRoomBean chatRoomBean) {
        super(context);
        isManager = new ChatRoomApiImp().selfIsOwnerOrAdmin(chatRoomBean);
    }

    public void setOnMicQueueItemClickListener(OnMicQueueItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mic_queue, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        UserBean user = dataList.get(position);
        int role = user.getMicRole();
        // Only the main role and the two link roles count as seated; any other value is treated as
        // a queued user.
        boolean seated = role == UserBean.MIC_ROLE_MAIN || role == UserBean.MIC_ROLE_LINK_1 || role == UserBean.MIC_ROLE_LINK_2;
        // For example, MIC_ROLE_LINK_1 shows "连麦1", and any unrecognised role falls through to
        // "排麦".
        holder.tvMicRole.setText(role == UserBean.MIC_ROLE_MAIN ? "主麦" : role == UserBean.MIC_ROLE_LINK_1 ? "连麦1"
                : role == UserBean.MIC_ROLE_LINK_2 ? "连麦2" : "排麦");
        holder.tvNickname.setText(user.getNickname());
        Glide.with(mContext).load(user.getAvatar()).placeholder(R.drawable.ic_default_user_head).into(holder.ivAvatar);
        // For managers, exactly one of the two panels is visible; for other users, both are
        // hidden.
        holder.llSeatManage.setVisibility(isManager && seated ? View.VISIBLE : View.GONE);
        holder.llQueueManage.setVisibility(isManager && !seated ? View.VISIBLE : View.GONE);
        // 无限麦时(time 为 -1)时按钮显示“恢复麦时”，成功后由弹窗改写文字
        holder.tvUnlimitedMic.setText(user.getTime() == -1 ? RESTORE : UNLIMITED);
        holder.tvUnlimitedMic.setOnClickListener(v -> {
            // Reads the label at click time rather than user.getTime(), so after the listener
            // rewrites the text, the next tap fires the opposite callback.
            if (RESTORE.contentEquals(holder.tvUnlimitedMic.getText())) {
                mListener.onCancelUnlimitedMicTimeClick(user, holder.tvUnlimitedMic);
            } else {
                mListener.onUnlimitedMicTimeClick(user, holder.tvUnlimitedMic);
            }
        });
        holder.tvHoldMic.setOnClickListener(v -> mListener.onHoldMicClick(user));
        // Jump-queue and kick pass the user together with the holder's position at the moment of
        // the click.
        holder.tvJumpQueue.setOnClickListener(v -> mListener.onJumpQueueClick(user, holder.getAdapterPosition()));
        holder.tvKick.setOnClickListener(v -> mListener.onKickClick(user, holder.getAdapterPosition()));
        holder.tvDeliverMic.setOnClickListener(v -> mListener.onDeliverMic(user.getId()));
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    /**
     * Caches each row's views once per inflated row, so rebinding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMicRole, tvNickname, tvUnlimitedMic, tvHoldMic, tvJumpQueue, tvKick, tvDeliverMic;
        ImageView ivAvatar;
        View llSeatManage, llQueueManage;

        ViewHolder(View view) {
            super(view);
            tvMicRole = view.findViewById(R.id.tv_mic_role);
            tvNickname = view.findViewById(R.id.tv_nickname);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            llSeatManage = view.findViewById(R.id.ll_seat_manage);
            llQueueManage = view.findViewById(R.id.ll_queue_manage);
            tvUnlimitedMic = view.findViewById(R.id.tv_unlimited_mic);
            tvHoldMic = view.findViewById(R.id.tv_hold_mic);
            tvJumpQueue = view.findViewById(R.id.tv_jump_queue);
            tvKick = view.findViewById(R.id.tv_kick);
            tvDeliverMic = view.findViewById(R.id.tv_deliver_mic);
        }
    }

    /**
     * The two unlimited-time callbacks receive the button itself so the caller can change its
     * text.
     */
    public interface OnMicQueueItemClickListener {
        void onUnlimitedMicTimeClick(UserBean userBean, TextView tvUnlimitedMic);

        void onCancelUnlimitedMicTimeClick(UserBean userBean, TextView tvUnlimitedMic);

        void onHoldMicClick(UserBean userBean);

        void onJumpQueueClick(UserBean userBean, int position);

        void onKickClick(UserBean userBean, int position);

        void onItemClick(int position);

        void onDeliverMic(long userId);
    }
}
