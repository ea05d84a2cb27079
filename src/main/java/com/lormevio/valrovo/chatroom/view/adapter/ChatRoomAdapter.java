/*
 * Pager adapter for chat-room pages. Each bound page becomes the current one: its room goes into
 * mChatRoomBean, its video layout into iLiveViewLayout, and its buttons are hooked to
 * OnRoomClickListener. All pages share one public-screen message list and adapter, one seat list
 * (teamList), and the link-mic, music and follow state. The update methods therefore act on shared
 * state, and the host passes in the holder to draw on. Seat control runs through LiveRoom
 * messages: link-mic applications, C2C replies to applicants, and kicks. Sent text, @ and gift
 * messages also add a line to the public screen.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lormevio.common.base.BaseAdapter;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.DisplayUtil;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.lib.uilib.dialog.UiLibDialog;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.camera.api.VideoApi;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.model.ChatRoomModel;
import com.lormevio.valrovo.chatroom.im.IMMessageMgr;
import com.lormevio.valrovo.chatroom.view.ChatRoomActivity;
import com.lormevio.valrovo.chatroom.view.LinkMicDialog;
import com.lormevio.valrovo.chatroom.view.MicQueueDialog;
import com.lormevio.valrovo.music.bean.MusicBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.utils.GlideCircleTransform;
import com.lormevio.valrovo.widget.SendGiftDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天房直播页（纵向逐页）：顶部头像列表与在线人数、三路视频（主麦、连麦1、连麦2）、公屏消息、输入入口
 */
public class ChatRoomAdapter extends BaseAdapter<ChatRoomBean, ChatRoomAdapter.ViewHolder> {
    /**
     * Receives the page actions the adapter does not handle itself, such as closing, sharing and
     * showing dialogs.
     */
    private final OnRoomClickListener mListener;
    /**
     * Used to leave a link mic via onClickDownMic.
     */
    private final MicQueueDialog.OnActionClickListener mActionListener;
    /**
     * Room of the most recently bound page, or the one last passed to updateChatRoomBean.
     */
    private ChatRoomBean mChatRoomBean;
    /**
     * Backing list of messageAdapter; this class only appends to it.
     */
    private final List<TextMessageBean> messageList = new ArrayList<>();
    private final ChatMessageAdapter messageAdapter;
    /**
     * Seat order is main mic, link 1, link 2; an entry with id 0 marks an empty seat, as read in
     * replyLinkMic and updateMicVideo.
     */
    private LinkedList<UserBean> teamList = new LinkedList<>(); //麦上用户
    /** 当前页的直播 view */
    public LiveViewLayout iLiveViewLayout;
    /** 是否已申请连麦 */
    public boolean isApplyLinkMic;
    /** 正在播放的背景音乐 */
    private MusicBean mMusicBean;
    /** 是否已关注本房间 */
    private boolean isFollowRoom;
    /**
     * Cancelled before each new countdown so only one timer writes the countdown text.
     */
    private CountDownTimer countDownTimer; //主麦麦时倒计时
    /**
     * Kept so updateDiamond can refresh the balance in the most recently opened gift panel.
     */
    private SendGiftDialog sendGiftDialog;

    public ChatRoomAdapter(ChatRoomActivity activity, OnRoomClickListener listener, MicQueueDialog.OnActionClickListener actionListener) {
        super(activity);
        mListener = listener;
        mActionListener = actionListener;
        messageAdapter = new ChatMessageAdapter(activity, messageList);
    }

    public void setSupportFragmentManager(FragmentManager fragmentManager) {
        messageAdapter.setSupportFragmentManager(fragmentManager);
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // Binding a page replaces the current room and live view, so later calls act on this page.
        mChatRoomBean = dataList.get(position);
        messageAdapter.setManagerList(mChatRoomBean);
        iLiveViewLayout = holder.iLiveViewLayout;
        // The same message adapter is set on every page's list, so all pages show the one shared
        // message list.
        holder.lvMessage.setAdapter(messageAdapter);
        holder.hlListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new RankAdapter on each bind; refreshRankList casts the list's adapter back to this
        // type.
        holder.hlListView.setAdapter(new RankAdapter(mContext));
        holder.tvRoomName.setText(mChatRoomBean.getRoomName());
        holder.tvRoomId.setText("ID: " + mChatRoomBean.getRoomId());
        updateRoomCover(holder, mChatRoomBean.getRoomCoverUrl());
        holder.tvInput.setOnClickListener(v -> mListener.onShowChatView(null));
        holder.ivClose.setOnClickListener(v -> mListener.onCloseRoom());
        holder.tvShare.setOnClickListener(v -> mListener.onClickShare());
        holder.tvRoomCard.setOnClickListener(v -> mListener.onClickRoomCard());
        holder.tvMore.setOnClickListener(v -> mListener.onShowMoreSetting());
        holder.tvMusic.setOnClickListener(v -> mListener.onChooseMusic());
        holder.ivMusicClose.setOnClickListener(v -> mListener.onCloseBgMusic());
        updateFollowButton(holder, mChatRoomBean.isFollow());
        // Requests the opposite of isFollowRoom and posts the result on the bus; the label changes
        // only when updateFollowButton is called.
        holder.tvFollowRoom.setOnClickListener(v -> new ChatRoomModel().followRoom(mChatRoomBean.getRoomId(), !isFollowRoom)
                .subscribe(follow -> RxBus.getInstance().post("rx_event_bus_follow_room_update", follow),
                        e -> ToastUitl.showShort(e.getMessage())));
        holder.tvRoomMicQueue.setOnClickListener(v -> { //排麦：先要录制权限（结果回到 ChatRoomActivity 请求码 100）
            // An empty list of missing permissions means recording is allowed.
            if (VideoApi.checkRecordPermission(mContext).isEmpty())
                mListener.onShowQueueMic(mChatRoomBean);
            else
                VideoApi.requestRecordPermission((Activity) mContext);
        });
        holder.tvRoomLinkMic.setOnClickListener(v -> showLinkMicDialog());
        holder.ivSendGift.setOnClickListener(v -> showSendGiftDialog(holder));
    }

    /** 房间信息更新 */
    public void updateChatRoomBean(ChatRoomBean chatRoomBean) {
        mChatRoomBean = chatRoomBean;
        messageAdapter.setManagerList(chatRoomBean);
    }

    /** 顶部用户头像列表 */
    public void refreshRankList(RecyclerView hlListView, List<UserBean> list) {
        ((RankAdapter) hlListView.getAdapter()).bindData(list);
    }

    /** 排麦列表更新：排麦弹窗显示中则刷新它 */
    public void setQueueList(ViewHolder holder, MicQueueDialog micQueueDialog, List<UserBean> list) {
        // A hidden or absent dialog is skipped, and the list is not kept here.
        if (micQueueDialog != null && micQueueDialog.isVisible()) {
            micQueueDialog.showMicQueueView(list);
        }
    }

    public void updateOnlinePeople(ViewHolder holder, int number) {
        // e.g. 12 shows "12人在线".
        holder.tvOnlinePeople.setText(number + "人在线");
    }

    /** 公屏追加一条消息 */
    public void refreshMessageAdapter(TextMessageBean textMessageBean) {
        // Every append redraws all rows through notifyDataSetChanged.
        messageList.add(textMessageBean);
        messageAdapter.notifyDataSetChanged();
    }

    /** 有成员进入房间：公屏提示 */
    public void showMemberJoin(ViewHolder holder, String identifier) {
        TextMessageBean bean = new TextMessageBean();
        bean.setMsgType(1);
        bean.setMsg(identifier + " 进入房间");
        refreshMessageAdapter(bean);
    }

    public void setTeamList(LinkedList<UserBean> teamList) {
        // Replaces the reference, so later changes the caller makes to that list are seen here.
        this.teamList = teamList;
    }

    /** 推流播放已选的背景音乐 */
    public void playBGM(ViewHolder holder) {
        // Does nothing when no music is chosen, including after dismissMusic.
        if (mMusicBean != null) {
            LiveRoom.getInstance(mContext).playBGM(mMusicBean.getPath());
        }
    }

    /** 主麦回复了我的连麦申请；同意后由主麦递到连麦位，"voice" 为纯音频 */
    public void updateTeamMic(boolean agreed, String liveType) {
        // A reply is ignored unless this client has a pending application; the flag is cleared
        // first, so a repeated reply is dropped.
        if (!isApplyLinkMic)
            return;
        isApplyLinkMic = false;
        if (agreed) {
            // Pure-audio push is turned on for "voice" and off for any other type, e.g. "video".
            LiveRoom.getInstance(mContext).setEnablePureAudioPush("voice".equals(liveType));
            ToastUitl.showShort("主麦同意了您的连麦申请");
        } else {
            ToastUitl.showShort("主麦拒绝了您的连麦申请");
            mListener.onRefuseLinkMic();
        }
    }

    /** 连麦申请列表，只给主麦看：点按同意或拒绝 */
    public void setApplyTeamList(ViewHolder holder, LinkedList<UserBean> applyTeamList) {
        // Rows are rebuilt from scratch on each call; a user not on the main mic ends up with an
        // empty strip.
        holder.llApplyTeam.removeAllViews();
        if (!new ChatRoomApiImp().isMainMic(teamList))
            return;
        for (UserBean user : applyTeamList) {
            TextView tv = new TextView(mContext);
            tv.setTextColor(Color.WHITE);
            tv.setText(user.getNickname() + " 申请连麦");
            tv.setOnClickListener(v -> new UiLibDialog.Builder(mContext, 0, R.style.uiLib_dialog_anim_2)
                    .setTitle("同意 " + user.getNickname() + " 连麦吗？")
                    .setLeftButton("拒绝", (view, isLeft, info) -> replyLinkMic(user, false), true)
                    .setRightButton("同意", (view, isLeft, info) -> replyLinkMic(user, true), true)
                    .create()
                    .show());
            holder.llApplyTeam.addView(tv);
        }
    }

    /** C2C 回复申请人；同意时把他递到空闲的连麦位 */
    private void replyLinkMic(UserBean user, boolean agree) {
        ChatRoomActivity activity = (ChatRoomActivity) mContext;
        // The applicant is removed from the activity's list before the seat check, so a full-seats
        // answer still clears the request.
        activity.updateApplyTeamList(user);
        // Seat numbers follow SelectDeliverMicDialog's role order: an empty index 1 gives 2, else
        // an empty index 2 gives 3, else 0. E.g. [host, id 7, id 0] gives 3, and [host] alone
        // gives 0 because the size checks fail.
        int seat = teamList.size() > 1 && teamList.get(1).getId() == 0 ? 2 : teamList.size() > 2 && teamList.get(2).getId() == 0 ? 3 : 0;
        // A refusal is sent even when the seats are full; only an agreement needs a seat.
        if (agree && seat == 0) {
            ToastUitl.showShort("连麦位已满");
            return;
        }
        CustomMessageEntity reply = new CustomMessageEntity();
        reply.setCommand(agree ? "AgreeConnectMic" : "RefuseConnectMic");
        reply.setLiveType(user.getLiveType());
        // Sent to the applicant's id; the deliver request follows only once the message is sent
        // successfully.
        LiveRoom.mIMMessageMgr.sendC2CCustomMessage(String.valueOf(user.getId()), reply, new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                if (agree)
                    activity.requestDeliver(user.getId(), seat);
            }

            @Override
            public void onError(int errId, String errMsg) {
                ToastUitl.showShort(errMsg);
            }
        });
    }

    /** 送礼面板：收礼人为麦上用户；送出后自己也看到礼物，并刷新余额 */
    private void showSendGiftDialog(ViewHolder holder) {
        List<UserBean> users = new ArrayList<>();
        // Only null entries are dropped; the rest keep seat order for the recipient list.
        for (UserBean user : teamList) {
            if (user != null) {
                users.add(user);
            }
        }
        sendGiftDialog = new SendGiftDialog(mContext);
        sendGiftDialog.setOnClickListener(entity -> {
            // The gift's ext JSON is parsed into a GiftBean so the sender sees their own gift,
            // then the activity sends the entity.
            showGiftView(holder, new Gson().fromJson(entity.getExt(), GiftBean.class));
            ((ChatRoomActivity) mContext).onSendGift(entity);
        });
        sendGiftDialog.refreshMicView(users, null);
        sendGiftDialog.show();
    }

    /** 有人送礼：公屏礼物消息，并播放礼物（高级礼物为 SVGA 动画，其余显示礼物图 3 秒） */
    public void showGiftView(ViewHolder holder, GiftBean giftBean) {
        TextMessageBean bean = new TextMessageBean();
        bean.setMsgType(2);
        bean.setFromUserId(giftBean.getFromUserId());
        bean.setFromUserName(giftBean.getFromUserName());
        bean.setToUserId(giftBean.getToUserId());
        bean.setToUserName(giftBean.getToUserName());
        bean.setMsg(giftBean.getFromUserName() + " 送给 " + giftBean.getToUserName() + " " + giftBean.getGiftNum() + "个" + giftBean.getGiftName());
        refreshMessageAdapter(bean);
        // IsAdvanced 1 plays an SVGA animation decoded from the gift URL; any other value shows
        // the still image.
        if (giftBean.getIsAdvanced() == 1) {
            try {
                // Decoding is asynchronous, and onComplete starts the animation on the view of the
                // holder that was passed in.
                new SVGAParser(mContext).decodeFromURL(new URL(giftBean.getGiftUrl()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        holder.svgaGift.setVideoItem(videoItem);
                        holder.svgaGift.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            holder.ivGiftShow.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(giftBean.getGiftImage()).into(holder.ivGiftShow);
            // Each gift posts its own 3000 ms hide; a second image shown within that time is
            // hidden when the first hide runs.
            holder.ivGiftShow.postDelayed(() -> holder.ivGiftShow.setVisibility(View.GONE), 3000);
        }
    }

    /** 主麦剩余麦时（秒）倒计时，-1 为无限麦时，0 不显示 */
    public void updateCountDownTime(ViewHolder holder, long time) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        // -1 shows the unlimited label; 0 or any other value up to 0 clears the text and starts no
        // timer.
        holder.tvCountDown.setText(time == -1 ? "无限麦时" : "");
        if (time <= 0)
            return;
        // time is in seconds, so e.g. 90 gives a 90000 ms timer ticking each second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 89400 ms left gives (89400+999)/1000 = 90, shown as
                // "01:30".
                long seconds = (millisUntilFinished + 999) / 1000;
                holder.tvCountDown.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                holder.tvCountDown.setText("");
            }
        }.start();
    }

    /** 三个麦位显示麦上用户与其视频（流播放到麦位视图，自己视频上麦时预览摄像头）；管理员点主麦切换无限麦时，主麦点连麦位断开该连麦 */
    public void updateMicVideo(ViewHolder holder, boolean isManager) {
        // Index i is the seat: 0 main, 1 link 1, 2 link 2, matching the teamList order.
        TextView[] seats = {holder.tvMainMic, holder.tvSeatLink1, holder.tvSeatLink2};
        PlayerItem[] players = {holder.iLiveViewLayout.mainPlayerItem, holder.iLiveViewLayout.linkMicPlayer1, holder.iLiveViewLayout.linkMicPlayer2};
        boolean isMainMic = new ChatRoomApiImp().isMainMic(teamList);
        for (int i = 0; i < seats.length; i++) {
            // A seat is empty when teamList has no entry at i or that entry's id is 0.
            UserBean user = i < teamList.size() && teamList.get(i).getId() != 0 ? teamList.get(i) : null;
            seats[i].setText(user == null ? "空麦位" : user.getNickname());
            // INVISIBLE keeps the video view's space in the layout.
            players[i].video.setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
            if (user != null)
                LiveRoom.getInstance(mContext).setSeatVideoView(user.getId(), players[i].video);
            // On an empty seat there is no click. The main seat opens onAnchorClick only for
            // managers. A link seat lets the main mic kick that user. Setting null also clears a
            // listener left by an earlier update.
            seats[i].setOnClickListener(user == null ? null : i == 0 ? (isManager ? v -> mListener.onAnchorClick(user) : null)
                    : isMainMic ? v -> kickTeamUser(user) : null);
        }
    }

    private void kickTeamUser(UserBean user) {
        CustomMessageEntity entity = new CustomMessageEntity();
        // Group message naming the user to kick; success needs no local change here.
        entity.setCommand("GroupKickTeamUser");
        entity.setUser_id(user.getId());
        LiveRoom.getInstance(mContext).sendRoomCustomMsg(null, entity, new LiveRoom.SendMessageCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUitl.showShort(errorMsg);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** 我的连麦状态：在麦上、已申请、未申请 */
    private int linkMicStatus() {
        // Being on a seat takes precedence over a pending application.
        return new ChatRoomApiImp().micTeamListContainMe(teamList) ? LinkMicDialog.STATUS_ON_MIC
                : isApplyLinkMic ? LinkMicDialog.STATUS_APPLIED : LinkMicDialog.STATUS_NONE;
    }

    public void updateLinkMicDialog(LinkMicDialog linkMicDialog) {
        if (linkMicDialog != null)
            linkMicDialog.updateStatus(linkMicStatus());
    }

    public void showLinkMicDialog() {
        mListener.onShowLinkMic(linkMicStatus());
    }

    /** 连麦状态 (LinkMicDialog.STATUS_*)，下麦后为 0 */
    public void updateMicStatus(int status) {
        // Any status other than applied clears the flag, e.g. 0 after leaving the mic.
        isApplyLinkMic = status == LinkMicDialog.STATUS_APPLIED;
    }

    /** 向主麦申请连麦（群消息 "ApplyConnectMic"），或取消申请 */
    public void linkMic(boolean apply, LinkMicDialog linkMicDialog) {
        // Cancelling only clears the local flag and refreshes the dialog; no message is sent.
        if (!apply) {
            isApplyLinkMic = false;
            updateLinkMicDialog(linkMicDialog);
            return;
        }
        // Skips index 0 to check only the link seats; teamList needs at least one entry, as
        // subList(1, 0) throws.
        if (new ChatRoomApiImp().connectMicQueueIsFull(teamList.subList(1, teamList.size()))) {
            ToastUitl.showShort("连麦位已满");
            return;
        }
        CustomMessageEntity entity = new CustomMessageEntity();
        entity.setCommand("ApplyConnectMic");
        entity.setAvatar(new AccountApiImp().getAccount().getUser().getAvatar());
        // The application asks for video; the reply's liveType decides pure audio in
        // updateTeamMic.
        entity.setLiveType("video");
        LiveRoom.getInstance(mContext).sendRoomCustomMsg(null, entity, new LiveRoom.SendMessageCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUitl.showShort("申请连麦失败");
            }

            @Override
            public void onSuccess() {
                // The flag is set only after the group send succeeds, so a failed send leaves the
                // status as it was.
                isApplyLinkMic = true;
                updateLinkMicDialog(linkMicDialog);
            }
        });
    }

    /** 连麦中下麦 */
    public void linkMicQuit(LinkMicDialog linkMicDialog) {
        // The dialog closes before the down-mic action is handed to the listener.
        linkMicDialog.dismiss();
        mActionListener.onClickDownMic();
    }

    /** @用户：发送群自定义消息 "AT"，发出后公屏加上自己的这一行 */
    public void sendGroupAtMessage(ViewHolder holder, long userId, String nickName, String content) {
        UserBean me = new AccountApiImp().getAccount().getUser();
        CustomMessageEntity entity = new CustomMessageEntity();
        entity.setCommand("AT");
        entity.setFromUserId(me.getId());
        entity.setFromUserName(me.getNickname());
        entity.setToUserId(userId);
        entity.setToUserName(nickName);
        entity.setExt(content);
        // Type 3 marks the @ line; the text travels in ext.
        LiveRoom.getInstance(mContext).sendRoomCustomMsg(null, entity, new MyLineCallback(me, content, userId, nickName, 3));
    }

    /** 发送群文本消息，发出后公屏加上自己的这一行 */
    public void sendGroupMessage(ViewHolder holder, String content) {
        UserBean me = new AccountApiImp().getAccount().getUser();
        // Type 0 with no target marks a plain line.
        LiveRoom.getInstance(mContext).sendRoomTextMsg(content, new MyLineCallback(me, content, 0, null, 0));
    }

    /** 消息发出后把自己的一行加到公屏，失败时提示 */
    private class MyLineCallback implements LiveRoom.SendMessageCallback {
        /**
         * Prepared before sending, but added only in onSuccess, so a failed message does not reach
         * the public screen.
         */
        private final TextMessageBean line = new TextMessageBean();

        MyLineCallback(UserBean me, String content, long toUserId, String toUserName, int msgType) {
            line.setUserId(me.getId());
            line.setNickName(me.getNickname());
            line.setMsg(content);
            line.setToUserId(toUserId);
            line.setToUserName(toUserName);
            line.setMsgType(msgType);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            ToastUitl.showShort(errorMsg);
        }

        @Override
        public void onSuccess() {
            refreshMessageAdapter(line);
        }
    }

    /** 关闭音乐条并停止背景音乐 */
    public void dismissMusic(ViewHolder holder) {
        // Clearing mMusicBean first keeps playBGM from restarting the track.
        mMusicBean = null;
        holder.llMusic.setVisibility(View.GONE);
        LiveRoom.getInstance(mContext).stopBGM();
    }

    /** 显示音乐条并播放选中的音乐 */
    public void showMusic(ViewHolder holder, MusicBean musicBean) {
        // Stored so playBGM can restart the same track later.
        mMusicBean = musicBean;
        holder.tvMusicName.setText(musicBean.getName());
        holder.llMusic.setVisibility(View.VISIBLE);
        playBGM(holder);
    }

    public void updateFollowButton(ViewHolder holder, boolean follow) {
        // isFollowRoom decides the direction of the next follow request.
        isFollowRoom = follow;
        holder.tvFollowRoom.setText(follow ? R.string.room_followed : R.string.room_follow);
    }

    /** 房间封面 */
    public void updateRoomCover(ViewHolder holder, String url) {
        Glide.with(mContext).load(url).into(holder.ivRoomCover);
    }

    /** 余额变化：刷新送礼面板的余额 */
    public void updateDiamond() {
        // Only the most recently created gift dialog is refreshed.
        if (sendGiftDialog != null) {
            sendGiftDialog.updateDiamond();
        }
    }

    /**
     * Finds every page control once; LiveViewLayout groups the three video views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlTop;
        public LiveViewLayout iLiveViewLayout;
        public RecyclerView hlListView;
        public ListView lvMessage;
        public TextView tvInput;
        public TextView tvOnlinePeople;
        public View ivClose;
        public TextView tvFollowRoom;
        public View tvShare;
        public View tvRoomCard;
        public View tvMore;
        public View tvMusic;
        public View llMusic;
        public TextView tvMusicName;
        public View ivMusicClose;
        /**
         * These package-private fields are read only inside this adapter.
         */
        TextView tvRoomMicQueue, tvRoomLinkMic, tvMainMic, tvCountDown, tvSeatLink1, tvSeatLink2;
        LinearLayout llApplyTeam;
        public TextView tvRoomName;
        public TextView tvRoomId;
        public ImageView ivRoomCover;
        public View ivSendGift;
        public ImageView ivGiftShow;
        public SVGAImageView svgaGift;

        ViewHolder(View view) {
            super(view);
            rlTop = view.findViewById(R.id.rl_top);
            iLiveViewLayout = new LiveViewLayout(view);
            hlListView = view.findViewById(R.id.hl_list_view);
            lvMessage = view.findViewById(R.id.lv_message);
            tvInput = view.findViewById(R.id.tv_input);
            tvOnlinePeople = view.findViewById(R.id.tv_online_people);
            ivClose = view.findViewById(R.id.iv_close);
            tvFollowRoom = view.findViewById(R.id.tv_follow_room);
            tvShare = view.findViewById(R.id.tv_share);
            tvRoomCard = view.findViewById(R.id.tv_room_card);
            tvMore = view.findViewById(R.id.tv_more);
            tvMusic = view.findViewById(R.id.tv_music);
            llMusic = view.findViewById(R.id.ll_music);
            tvMusicName = view.findViewById(R.id.tv_music_name);
            ivMusicClose = view.findViewById(R.id.iv_music_close);
            tvRoomMicQueue = view.findViewById(R.id.tv_room_mic_queue);
            tvRoomLinkMic = view.findViewById(R.id.tv_room_link_mic);
            tvMainMic = view.findViewById(R.id.tv_main_mic);
            tvCountDown = view.findViewById(R.id.tv_count_down);
            tvSeatLink1 = view.findViewById(R.id.tv_seat_link_1);
            tvSeatLink2 = view.findViewById(R.id.tv_seat_link_2);
            llApplyTeam = view.findViewById(R.id.ll_apply_team);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvRoomId = view.findViewById(R.id.tv_room_id);
            ivRoomCover = view.findViewById(R.id.iv_room_cover);
            ivSendGift = view.findViewById(R.id.iv_send_gift);
            ivGiftShow = view.findViewById(R.id.iv_gift_show);
            svgaGift = view.findViewById(R.id.svga_gift);
        }
    }

    /** 直播 view：主麦与两路连麦 */
    public static class LiveViewLayout {
        public PlayerItem mainPlayerItem;
        public PlayerItem linkMicPlayer1;
        public PlayerItem linkMicPlayer2;
        MicQueueDialog micQueueDialog;

        LiveViewLayout(View root) {
            mainPlayerItem = new PlayerItem(root.findViewById(R.id.video_main));
            linkMicPlayer1 = new PlayerItem(root.findViewById(R.id.video_link_1));
            linkMicPlayer2 = new PlayerItem(root.findViewById(R.id.video_link_2));
        }

        /** 退出时清掉三路视频画面 */
        public void clearVideo() {
            // Hides all three; updateMicVideo later sets each one to VISIBLE or INVISIBLE per
            // seat.
            mainPlayerItem.video.setVisibility(View.GONE);
            linkMicPlayer1.video.setVisibility(View.GONE);
            linkMicPlayer2.video.setVisibility(View.GONE);
        }

        public void setMicQueueDialog(MicQueueDialog micQueueDialog) {
            this.micQueueDialog = micQueueDialog;
        }
    }

    public static class PlayerItem {
        public TXCloudVideoView video;

        PlayerItem(TXCloudVideoView video) {
            this.video = video;
        }
    }

    /** 顶部横向头像列表 */
    static class RankAdapter extends BaseAdapter<UserBean, RecyclerView.ViewHolder> {
        RankAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // A plain 36 dp square image view for each avatar, with no layout inflation.
            ImageView iv = new ImageView(mContext);
            int size = DisplayUtil.dip2px(36);
            iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(iv) { };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Avatar cropped to a circle, with the default head shown while it loads.
            Glide.with(mContext).load(dataList.get(position).getAvatar()).placeholder(R.drawable.ic_default_user_head)
                    .transform(new GlideCircleTransform(mContext)).into((ImageView) holder.itemView);
        }
    }

    /**
     * Callbacks to the activity that hosts the pages.
     */
    public interface OnRoomClickListener {
        void onRefuseDeliverMic();

        void onCloseRoom();

        void onShowQueueMic(ChatRoomBean chatRoomBean);

        void onAnchorClick(UserBean userBean);

        /**
         * Receives the LinkMicDialog status computed by linkMicStatus.
         */
        void onShowLinkMic(int followStatus);

        void onRefuseLinkMic();

        void onShowMoreSetting();

        void onShowChatView(TextMessageBean textMessageBean);

        void onCloseBgMusic();

        void onChooseMusic();

        void onClickShare();

        void onClickRoomCard();
    }
}
