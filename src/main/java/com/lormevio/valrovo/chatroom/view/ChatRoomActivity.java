/*
 * Runs one chat room screen: the room sits as the first page of a paged RecyclerView, and the
 * adapter's view holder for that page carries nearly all of the visible UI. initView picks the
 * room from a deep-link id or a serialized extra and logs into IM first when needed; setup then
 * flows through init and enterRoom. IM pushes arrive on LiveRoomListener and are dispatched by
 * command string to adapter updates, mic-list changes and deliver-mic handshakes. Presenter
 * callbacks fill in room data, mic lists and wallet data. The room bean, the on-mic list, the
 * applicant list and three "IM already answered" flags are shared across these paths. Every exit
 * path runs confirmExit and then clearRoomInfo, which undoes the RxBus subscriptions made in init.
 */
package com.lormevio.valrovo.chatroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.common.base.BaseActivity;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.DisplayUtil;
import com.lormevio.common.utils.PermissionUtils;
import com.lormevio.common.utils.StringUtil;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.lib.uilib.dialog.UiLibDialog;
import com.lormevio.lib.uilib.dialog.UiLibDialogInterface;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.account.bean.WalletBean;
import com.lormevio.valrovo.app.api.AppApiImp;
import com.lormevio.valrovo.app.bean.AppConfigBean;
import com.lormevio.valrovo.camera.api.VideoApi;
import com.lormevio.valrovo.chatroom.api.ChatRoomApi;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomMicBean;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;
import com.lormevio.valrovo.chatroom.bean.RoomCoverChangeBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.BeautyFaceManager;
import com.lormevio.valrovo.chatroom.business.ILiveRoomListener;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.business.SoftKeyBoardListener;
import com.lormevio.valrovo.chatroom.contract.ChatRoomContract;
import com.lormevio.valrovo.chatroom.helper.GiftDataHelper;
import com.lormevio.valrovo.chatroom.im.IMMessageMgr;
import com.lormevio.valrovo.chatroom.model.ChatRoomModel;
import com.lormevio.valrovo.chatroom.presenter.ChatRoomPresenter;
import com.lormevio.valrovo.chatroom.view.adapter.ChatRoomAdapter;
import com.lormevio.valrovo.chatroom.widget.CustomEditText;
import com.lormevio.valrovo.helper.ShareDialog;
import com.lormevio.valrovo.helper.ShareHelper;
import com.lormevio.valrovo.music.api.MusicApi;
import com.lormevio.valrovo.music.api.MusicApiImp;
import com.lormevio.valrovo.music.bean.MusicBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.widget.CustomRecyclerView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the presenter's view and as the click target for both the room adapter and the mic
 * queue dialog, so most interface methods below are entry points from those components rather than
 * from Android.
 */
public class ChatRoomActivity extends BaseActivity<ChatRoomPresenter, ChatRoomModel> implements
        ChatRoomContract.View,
        ChatRoomAdapter.OnRoomClickListener,
        MicQueueDialog.OnActionClickListener{

    @BindView(R.id.et_input)
    public CustomEditText etInput;

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.tv_send)
    public TextView tvSend;
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.tv_close_room)
    TextView tvCloseRoom;
    /**
     * Overlay that holds the text field; it is made visible when the soft keyboard opens and
     * hidden again when the keyboard closes.
     */
    @BindView(R.id.ll_input_window)
    public RelativeLayout llInputWindow;

    //请求接口
    private AccountApi accountApi;
    /**
     * The API helpers are normally created in init(); several paths create chatRoomApi or
     * accountApi again on demand because they can run before init() has happened.
     */
    private MusicApi musicApi;
    private ChatRoomApi chatRoomApi;

    private ChatRoomAdapter mAdapter;
    /**
     * Data source bound to the adapter; the shown code only ever appends the current room bean to
     * it.
     */
    private List<ChatRoomBean> list = new ArrayList<>();  //实际数据源
    private ChatRoomBean mChatRoomBean;

    /**
     * Last accepted on-mic list, with null entries removed; setTeamList compares new pushes
     * against it to skip refreshes that change nothing, and the dialogs read it to tell whether
     * the current user is on mic.
     */
    private LinkedList<UserBean> teamList = new LinkedList<>(); //麦上观众列表

    /**
     * Filled lazily by getViewHolder(); it stays null until the RecyclerView has laid out position
     * 0.
     */
    private ChatRoomAdapter.ViewHolder viewHolder; //屏幕上的直播view

    ChatRoomFilterDialogFragment mFilterSelectDialogFragment; //美颜
    PowerManager.WakeLock wakeLock; //唤醒锁

    private LinkMicDialog linkMicDialog; //申请连麦
    private MicQueueDialog micQueueDialog; //排麦
    private MoreSettingDialog settingDialog; //更多设置
    private TextMessageBean textMessageBean; //@用户消息

    private String mShareImageUrl;

    /**
     * Users who sent ApplyConnectMic, kept without duplicates by a contains() check that relies on
     * UserBean equality; entries are removed through updateApplyTeamList.
     */
    private LinkedList<UserBean> applyTeamList = new LinkedList<>();
    private ShareDialog shareDialog;
    /**
     * Once an IM push has delivered a given list, getEnterDataCallBack ignores the HTTP copy of
     * that list, so a slower response cannot overwrite newer pushed data.
     */
    private boolean isQueueIMCallback;//是否收到排麦IM回调
    private boolean isTeamIMCallback;//是否收到上麦主播IM回调
    private boolean isRankIMCallback;//是否收到收到排行榜TOP10 IM回调

    public CustomRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatroom;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initData() { }

    /**
     * Must run before the content view is set, because Android rejects requestWindowFeature once
     * content has been added.
     */
    @Override
    protected void doBeforeSetcontentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        // 逐页滑动
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // Called only for its side effect of creating the shared beauty-face manager bound to this
        // activity.
        BeautyFaceManager.getInstance(this);
        mAdapter = new ChatRoomAdapter(this, this, this);
        mAdapter.setSupportFragmentManager(getSupportFragmentManager());
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Deep-link path: the room id is read from the URI text. For example
            // "...?id=123&from=x" splits on "id=" into "123&from=x", and splitting that on
            // non-digits gives 123. When "id=" is absent the id stays 0; at least one digit must
            // follow "id=", otherwise parsing throws.
            String data = mIntent.getDataString();
            if (!StringUtil.isEmpty(data)) {
                String[] args = data.split("id=");
                int id = 0;
                if (args.length > 1) {
                    id = Integer.parseInt(args[1].split("\\D")[0]);
                }
                // No room bean exists yet on this path, so init() and enterRoom() are left to the
                // presenter's later callbacks.
                mPresenter.initIm(id);
                return;
            }
            // mShareImageUrl is normally still unset here; the real value is copied onto the bean
            // later in getShareWXProgramImageUrl.
            mChatRoomBean = (ChatRoomBean) mIntent.getSerializableExtra("intent_key_room_info");
            mChatRoomBean.setShareWxProgramImageUrl(mShareImageUrl);
            list.add(mChatRoomBean);
        }

        // Without a live IM connection the presenter logs in first; with one, setup and room entry
        // happen right away.
        if (!LiveRoom.getInstance(mContext).isIMLoginAndConnectSuccess()) {
            mPresenter.initIm(mChatRoomBean.getRoomId());
        } else {
            init();
            enterRoom();
        }
    }

    /**
     * Order matters: the API helpers and the LiveRoom listener must exist before any IM or RxBus
     * callback uses them, the push URL is set before enterRoom reads it, and the data is bound
     * before getViewHolder() tries to resolve position 0. Each RxBus topic registered here is
     * unregistered in confirmExit.
     */
    private void init() { //初始化数据，注册监听
        accountApi = new AccountApiImp();
        musicApi = new MusicApiImp();
        chatRoomApi = new ChatRoomApiImp();
        LiveRoom.getInstance(ChatRoomActivity.this).pushURL = mChatRoomBean.getLive_push_url();
        LiveRoom.getInstance(ChatRoomActivity.this).setLiveRoomListener(new LiveRoomListener());
        registerFollowUpdateEventBus();
        registerMusicInfoEventBus();
        registerRoomCoverChangeEventBus();
        registerATMessageEventBus();
        registerWalletUpdateEventBus();
        softKeyboardListener();
        mPresenter.groupUserListRequest(mChatRoomBean.getRoomId()); //最近入场列表接口
        mPresenter.shareWXProgramImageUrlRequest(mChatRoomBean.getRoomId()); //分享
        mAdapter.bindData(list); //给Adapter添加数据，更新UI
        getViewHolder();
        addEditTextListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps to a single partial wake lock even though onStart repeats after
        // every return from the background. It keeps the CPU running while the screen may turn
        // off, and is held without a timeout until onDestroy.
        if (wakeLock == null) { //进房期间只持有一个唤醒锁，onDestroy 释放
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getViewHolder() != null) {
            // Slides the room's top bar back into view every time the screen resumes.
            animateToShow(getViewHolder().rlTop);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is cleared only when the activity is really finishing, so a trip to the background
        // keeps the player surfaces.
        if (isFinishing() && getViewHolder() != null) {
            getViewHolder().iLiveViewLayout.clearVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (wakeLock != null)
            wakeLock.release();
    }

    private void enterRoom() {
        // On success the exit-confirmation flag is reset and the queue, on-mic and rank lists are
        // requested. On failure reJoinRoomCount limits retries: for 10016 the pre-increment allows
        // counts 1 and 2 to retry, so at most two retries happen. For other errors the count rises
        // first and stops above 2. Codes 6206–6208 trigger a fresh user signature and then a
        // retry. The count is shared by all of these branches and is never reset in the shown
        // code.
        LiveRoom.getInstance(ChatRoomActivity.this).enterRoom(String.valueOf(mChatRoomBean.getRoomId()), new LiveRoom.EnterRoomCallback() {
            @Override
            public void onSuccess() {
                isConfirm = false;//重置
                mPresenter.getEnterDataRequest(mChatRoomBean.getRoomId());
            }

            @Override
            public void onError(int err, String msg) {
                if (err == 10016) {
                    if (++reJoinRoomCount <= 2)
                        enterRoom();
                } else {
                    reJoinRoomCount++;
                    if (reJoinRoomCount > 2) {
                        return;
                    }
                    if (err == 6206 || err == 6207 || err == 6208) {
                        if (accountApi == null) {
                            accountApi = new AccountApiImp();
                        }
                        // The cached signature is dropped first so that requestUserSig fetches a
                        // new one instead of reusing the rejected one.
                        accountApi.clearUserSig();
                        LiveRoom.getInstance(ChatRoomActivity.this).requestUserSig(new LiveRoom.LoginCallback() {
                            @Override
                            public void onError(int errCode, String message) {
                                ToastUitl.showShort(errCode);
                            }

                            @Override
                            public void onSuccess(String userId) {
                                enterRoom();
                            }
                        });
                    } else {
                        ToastUitl.showShort(msg);
                    }
                }
            }
        });
    }
    /**
     * 用户按下返回键时
     */
    @Override
    public void onBackPressed() {
        // Does not call super; leaving the room depends entirely on exitRoom, which may first ask
        // a manager to confirm.
        exitRoom(false);
    }
    /**
     * Set once a manager confirms leaving, so later exit triggers such as onExitRoom do not show
     * the dialog a second time; it is cleared again after a successful room entry.
     */
    private boolean isConfirm;
    /**
     * Managers, as judged by the presenter, are warned that the room closes when no manager or
     * owner stays online; everyone else leaves at once. Both branches run confirmExit before
     * clearRoomInfo.
     */
    public void exitRoom(boolean isClickCloseRoom) {
        //接收到消息是否要弹出对话框
        if (!isConfirm && mPresenter.isManager(mChatRoomBean)) {
            new UiLibDialog.Builder(ChatRoomActivity.this, 0, R.style.uiLib_dialog_anim_2)
                    .setTitle("您拥有本房间的管理权限。房间至少要有一名管理员或者房主在线，否则房间将会关闭。您确认退出本房间吗？")
                    .setLeftButton("取消")
                    .setRightButton("确认", new UiLibDialogInterface.NormalOnClickListener() {
                        @Override
                        public void onClick(View view, boolean isLeft, String info) {
                            isConfirm = true;//设置成已经确认
                            confirmExit();
                            LiveRoom.getInstance(ChatRoomActivity.this).clearRoomInfo(ChatRoomActivity.this);
                        }
                    }, true)
                    .setCanceledOnTouchOutside(false)
                    .create()
                    .show();
        } else {
            confirmExit();
            LiveRoom.getInstance(ChatRoomActivity.this).clearRoomInfo(ChatRoomActivity.this);
        }
    }
    /**
     * Local teardown: stops background music, releases the beauty-filter surface, clears the
     * video, and drops the five RxBus subscriptions whose topic strings must match those used in
     * the register methods below.
     */
    private void confirmExit() {
        LiveRoom.getInstance(ChatRoomActivity.this).stopBGM();
        BeautyFaceManager.getInstance(ChatRoomActivity.this).onSurfaceDestroyed();
        if (getViewHolder() != null)
            getViewHolder().iLiveViewLayout.clearVideo();
        //反注册
        RxBus.getInstance().unregister("rx_event_bus_follow_room_update");
        RxBus.getInstance().unregister("rxbus_account_wallet_update");
        RxBus.getInstance().unregister("rxbus_music_local_callback");
        RxBus.getInstance().unregister("rx_event_bus_change_room_cover");
        RxBus.getInstance().unregister("rx_event_bus_at_message");
    }

    @OnClick(R.id.rl_close)
    public void closeRoomClick() { //直播结束点击退出按钮
        exitRoom(true);  //退出房间
    }

    @Override
    public void getRoomInfoCallBack(ChatRoomBean chatRoomBean) { //chatRoomBean房间内最新的信息（id,房间名...，但没有排麦列表）
        // The fresh bean from the server has no share image URL, so the cached one is copied onto
        // it before it replaces the current room.
        mChatRoomBean = chatRoomBean;
        mChatRoomBean.setShareWxProgramImageUrl(mShareImageUrl);
        mAdapter.updateChatRoomBean(chatRoomBean);  //更新UI（房间类型、关注状态、连麦、在线采访头像列表
        mAdapter.refreshRankList(getViewHolder().hlListView, chatRoomBean.getRankList());  //更新“最近进入”的用户列表
        // The return value is ignored here; the call is made for its side effect of showing the
        // closed overlay.
        isRoomOpen(mChatRoomBean);
    }
    private boolean isRoomOpen(ChatRoomBean chatRoomBean) {
        // A closed room shows the full-screen close overlay and a toast; the caller decides
        // whether to enter the room.
        boolean isRoomOpen = chatRoomBean.isOpen(); //房间状态，为false时显示关闭界面，并提示房间被关闭
        if (!isRoomOpen) {
            rlClose.setVisibility(View.VISIBLE);
            ToastUitl.showCenterLong("本房间房主和管理员都已离线，房间被关闭。");
        }
        return isRoomOpen;
    }

    @Override
    public void getGiftListCallBack(List<GiftBean> giftBeans) { //获取礼物列表数据
        // Gift definitions are stored through GiftDataHelper so that gift messages can be resolved
        // later.
        GiftDataHelper.getInstance().insert(giftBeans); //存入本地
    }

    @Override
    public void showShareDialog() {
        if (mChatRoomBean == null) return;
        // The share link base comes from the app config, while title, description and cover come
        // from the current room bean.
        AppConfigBean appConfigBean = new AppApiImp().loadAppConfig();
        ShareHelper shareHelper = new ShareHelper(this);
        final String title = mChatRoomBean.getRoomName();
        final String description = mChatRoomBean.getIntroduction();
        final String imageUrl = mChatRoomBean.getRoomCoverUrl();
        shareDialog = new ShareDialog(this);
        shareDialog.setDeleteVisibility(false);
        shareDialog.setCopyLinkVisibility(false);
        shareDialog.setReportVisibility(false);
        shareDialog.setTitleVisibility(true);
        // The moments target is offered only when a mini-program image URL has already arrived
        // from the presenter.
        shareDialog.setShareMomentsVisibility(!TextUtils.isEmpty(mChatRoomBean.getShareWxProgramImageUrl()));
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void share(String shareType) {
                shareHelper.showChatRoomShare(shareType, title, description, imageUrl, mChatRoomBean.getRoomId(),
                        mChatRoomBean.getShareWxProgramImageUrl(), appConfigBean.getShare_chatroom_url());
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    @Override
    public void openRoomCardDialog() { //房卡
        RoomCardDialogFragment.newInstance(mChatRoomBean).show(getSupportFragmentManager(), RoomCardDialogFragment.class.getSimpleName());
    }

    @Override
    public void updateWalletData(WalletBean walletBean) { //刷新余额
        // Reached after onSendGift asks for the wallet, so the stored diamond balance follows each
        // gift that is sent.
        accountApi.saveDiamond(walletBean.getAmountDiamond());
    }

    /**
     * Second setup path, used after IM login or the deep link: it runs the same init() as initView
     * but enters the room only when it is open.
     */
    @Override
    public void initByRoomId(ChatRoomBean chatRoomBean) {
        mChatRoomBean = chatRoomBean;
        mChatRoomBean.setShareWxProgramImageUrl(mShareImageUrl);
        list.add(mChatRoomBean);

        init();
        if (isRoomOpen(chatRoomBean)) {
            enterRoom();
        }
    }

    @Override
    public void createRoomCallBack() {

    }

    @Override
    public void joinRoomCallBack() {

    }

    @Override
    public void loginIM(IMMapKey key) {

    }

    @Override
    public void getEnterDataCallBack(ChatRoomMicBean chatRoomMicBean) { //ChatRoomMicBean:数据包括排麦、麦上、排行榜列表
        if (chatRoomMicBean.getQueueList() != null && !isQueueIMCallback) { //排麦主播列表
            mAdapter.setQueueList(getViewHolder(), micQueueDialog, chatRoomMicBean.getQueueList());
        }
        if (chatRoomMicBean.getTeamList() != null && !isTeamIMCallback) { //麦上主播列表
            setTeamList(chatRoomMicBean.getTeamList());
        }
        if (chatRoomMicBean.getRankList() != null && !isRankIMCallback) { //用户列表 及 在线人数
            mAdapter.refreshRankList(getViewHolder().hlListView, chatRoomMicBean.getRankList());
            mAdapter.updateOnlinePeople(getViewHolder(), chatRoomMicBean.getRankList().size());
        }
    }

    @Override
    public void groupUserListCallBack(List<UserBean> userList) { //最近入场
        if (userList != null) {
            mAdapter.refreshRankList(getViewHolder().hlListView, userList);
            mAdapter.updateOnlinePeople(getViewHolder(), userList.size());
        }
    }

    @Override
    public void onSendGift(CustomMessageEntity customMessageEntity) {
        // Only the wallet is refreshed here; the balance then reaches storage through
        // updateWalletData.
        mPresenter.getWalletRequest();
    }

    @Override
    public void getShareWXProgramImageUrl(String shareImageUrl) {
        // Kept in a field as well, because room beans that arrive later are given this URL when
        // they are stored.
        mShareImageUrl = shareImageUrl;
        mChatRoomBean.setShareWxProgramImageUrl(shareImageUrl);
    }

    @Override
    public void showGuide() {

    }

    private int guidePosition = 0;

    @OnClick(R.id.iv_guide)
    public void ivGuideClick() {

    }

    @Override
    public void updatePlayBtnState(boolean isPlay) {

    }

    /**
     * Retry budget for enterRoom failures, shared by every error branch there for the lifetime of
     * this activity.
     */
    int reJoinRoomCount = 0;

    /**
     * 监听IM的回调函数
     */
    private final class LiveRoomListener implements ILiveRoomListener {
        @Override
        public void onRoomClosed(String id) {
            Log.d(TAG, "onRoomClosed: ");
            // Tears down exactly as a confirmed exitRoom does, but never shows the manager dialog.
            showToast("房间解散");
            confirmExit();
            LiveRoom.getInstance(ChatRoomActivity.this).clearRoomInfo(ChatRoomActivity.this);
        }
        /**
         * 收到群文本消息
         */
        @Override
        public void onRecvRoomTextMsg(TextMessageBean textMessageBean) {
            mAdapter.refreshMessageAdapter(textMessageBean);
        }
        /**
         * 收到群自定义消息
         */
        @Override
        public void onRecvRoomCustomMsg(CustomMessageEntity message, TIMUserProfile timUserProfile) {
            setCustomMessage(message, timUserProfile);
        }

        /**
         * 群系统通知
         */
        @Override
        public void onRecvRoomSystemMsg(CustomMessageEntity message) {
            setSystemMessage(message);
        }

        @Override
        public void onError(int err, String msg) {
            // For 10016 and -1 the group is left and then entered again, which goes back through
            // enterRoom's retry budget; if leaving the group fails, nothing else happens. 10010
            // tears the room down.
            if (err == 10016 || err == -1) {
                LiveRoom.getInstance(mContext).quitGroup(new IMMessageMgr.Callback() {
                    @Override
                    public void onSuccess(Object... args) {
                        enterRoom();  //重新进房间
                    }

                    @Override
                    public void onError(int errId, String errMsg) {

                    }
                });
            } else if (err == 10010) {
                confirmExit();
                LiveRoom.getInstance(ChatRoomActivity.this).clearRoomInfo(ChatRoomActivity.this);
            }
        }
        /**
         * 有成员进入房间
         */
        @Override
        public void onMemberJoinRoom(String identifier) {
            if (mAdapter != null) {
                // The adapter check covers member events that arrive before initView has created
                // it.
                mAdapter.showMemberJoin(getViewHolder(), identifier);
            }
        }

        @Override
        public void onMemberQuitRoom() {

        }

        @Override
        public void onMemberUpdate(long time) {
            Log.d(TAG, "onMemberUpdate: " + time);
        }
        /**
         * 退出房间
         */
        @Override
        public void onExitRoom() {
            Log.d(TAG, "onExitRoom: ");
            // Passes through exitRoom, so a manager who has not yet confirmed still sees the
            // warning dialog.
            exitRoom(true);
        }

        @Override
        public void onForceOffline() {
            // The dialog cannot be cancelled or dismissed by tapping outside, so the user must
            // choose between leaving the room and requesting a new signature.
            new UiLibDialog.Builder(mContext, 0, R.style.uiLib_dialog_anim_2)
                    .setTitle("检测到您的账号已在另一台设备上登录,是否在新设备上使用?")
                    .setLeftButton("退出", new UiLibDialogInterface.NormalOnClickListener() {
                        @Override
                        public void onClick(View view, boolean isLeft, String info) {
                            exitRoom(true);
                        }
                    }, true)
                    .setRightButton("重新登录", new UiLibDialogInterface.NormalOnClickListener() {
                        @Override
                        public void onClick(View view, boolean isLeft, String info) {
                            LiveRoom.getInstance(ChatRoomActivity.this).requestUserSig();
                        }
                    }, true)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .create()
                    .show();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onLivePlayEvent(int event, Bundle param) {

        }

        @Override
        public void onPusherJoin(UserBean joinedPusher) {

        }

        @Override
        public void onPusherQuit(UserBean quitPusher) {

        }

        @Override
        public void onRecvPKRequest(String requestId, String pkPlayUrl, String roomId, String userId) {

        }

        @Override
        public void onRecvPKFinishRequest(String requestId) {

        }

        @Override
        public void onGetPusherList(List<UserBean> pusherList) {

        }

        @Override
        public void onRecvJoinPusherRequest(String requestId, String name, String icon) {

        }
        /**
         * 播放背景音乐
         */
        @Override
        public void onPlayBGM() {
            // The adapter's music widget on the current page is told to play the background track.
            mAdapter.playBGM(getViewHolder());
        }
    }

    /**
     * IM回调
     **/
    //系统消息通知
    private void setSystemMessage(CustomMessageEntity message) {
        // Dispatches group system notifications by command string; unknown or empty commands are
        // ignored.
        String command = message.getCommand();
        Log.d(TAG, "群系统通知:setSystemMessage: command_" + command);
        if (TextUtils.isEmpty(command))
            return;
        if (command.equals("MicUpdate")) { //麦上/排麦人员更新
            // Each MicUpdate sets its flag before the list is checked, so even a push without a
            // list stops the HTTP enter-data list from being applied afterwards.
            if (message.getMicType().equals("queue")) {
                isQueueIMCallback = true;
                if (message.getNewList() != null) { //排麦主播列表
                    mAdapter.setQueueList(getViewHolder(), micQueueDialog, message.getNewList());
                }
            } else if (message.getMicType().equals("team")) {
                Log.d(TAG, "setSystemMessage: 麦上主播更新");
                isTeamIMCallback = true;
                if (message.getNewList() != null) { //麦上主播列表
                    setTeamList(message.getNewList());
                }
            }
        } else if (command.equals("RefreshRankList")) { //Top10榜
            isRankIMCallback = true;
            mAdapter.refreshRankList(getViewHolder().hlListView, message.getNewList());
        } else if (command.equals("InfoUpdate")) { //房间相关信息更新
            mPresenter.groupUserListRequest(mChatRoomBean.getRoomId()); //刷新UI上头像列表
        } else if (command.equals("UserInfoUpdate")) { //当前房间内用户信息更新【自己在房间内的信息】
            // Only changes that concern the current user trigger a room refresh and a toast.
            if (message.getUser_id() == accountApi.getUserId()) {
                userInfoUpdateIM(message); //用户在房间内身份状态改变
            }
        } else if (command.equals("UpdateOnlineNumber")) { //房间在线人数改变
            Log.d(TAG, "setSystemMessage: 在线人数更新——" + message.getNumber());
            // Counts of zero or below are dropped. This branch uses the cached viewHolder field
            // directly instead of calling getViewHolder().
            if (message.getNumber() > 0) {
                mAdapter.updateOnlinePeople(viewHolder, message.getNumber());
            }
        }
    }
    /**
     * 群自定义通知
     */
    private void setCustomMessage(CustomMessageEntity message, TIMUserProfile timUserProfile) {
        // Dispatches group custom messages by command; mic connect replies, kicks, applications,
        // gifts, @-mentions, mic loot/cut notices and the three-step deliver-mic handshake each
        // have a branch.
        String command = message.getCommand();
        if (TextUtils.isEmpty(command))
            return;
        if (command.equals("AgreeConnectMic")) { //对方同意上麦/拒绝指令
            mAdapter.updateTeamMic(true, message.getLiveType());
        } else if (command.equals("RefuseConnectMic")) {
            mAdapter.updateTeamMic(false, message.getLiveType());
        } else if (command.equals("GroupKickTeamUser")) { //将用户自己踢下麦
            if (message.getUser_id() == accountApi.getUserId()) {
                ToastUitl.showCenterShort("已被主麦断开");
            }
        } else if (command.equals("ApplyConnectMic")) { //申请上麦
            // The applicant is built from the sender's IM profile, so the profile identifier must
            // be a numeric user id for parseInt to succeed.
            UserBean userBean = new UserBean();
            userBean.setAvatar(message.getAvatar());
            userBean.setId(Integer.parseInt(timUserProfile.getIdentifier()));
            userBean.setNickname(timUserProfile.getNickName());
            userBean.setLiveType(message.getLiveType());
            if (!applyTeamList.contains(userBean)) {
                applyTeamList.add(userBean);
            }
            mAdapter.setApplyTeamList(getViewHolder(), applyTeamList);
        } else if (command.equals("BuyGift")) { //送礼物
            showGiftInfo(message);
        } else if (command.equals("GroupKickUser")) { //被踢出房间
            if (new AccountApiImp().getUserId() == message.getUser_id())
                exitRoom(true);
        } else if (command.equals("AT")) { //@用户
            // @ messages are shown to everyone (view type 3), while mic loot (4) and queue-cut (5)
            // notices are shown only to managers.
            addMessage(message, true, 3);
        } else if (command.equals("LootMic")) { //收麦消息
            addMessage(message, false, 4);
            if (message.getToUserId() == accountApi.getUserId()) {
                ToastUitl.showShort("您已经被管理员收麦");
            }
        } else if (command.equals("MicQueueCut")) { //切麦
            addMessage(message, false, 5);
        } else if (command.equals("ApplyDeliverMic")) { //管理员申请给用户递麦，发现对方为自己
            // First step of the handshake on the viewer side: the admin's id travels with the
            // confirmation dialog so the reply can go back to that admin.
            updateDeliverMic(message.getFromUserId());
        } else if (command.equals("AgreeDeliverMic")) { //观众回复接受递麦
            // The admin side looks up the mic index that onRequestDeliverMic stored under this
            // viewer's id when it sent the invitation.
            requestDeliver(message.getFromUserId(), LiveRoom.getInstance(mContext).deliverMap.get(message.getFromUserId()));
        } else if (command.equals("RefuseDeliverMic")) { //观众回复拒绝递麦
        }
    }

    /**
     * Asks the invited viewer to go on mic. Cancelling or letting the 5-second countdown on the
     * cancel button finish only writes a log entry, so no reply is sent; confirming sends the
     * acceptance back to the admin.
     */
    public void updateDeliverMic(final long id) {
        new UiLibDialog.Builder(mContext, 0, R.style.uiLib_dialog_anim_2)
                .setTitle("准备好上麦？")
                .setLeftButton("取消", new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeft, String info) {
                        Log.d(IMMessageMgr.TAG, "onClick: 观众不同意上麦");
                    }
                }, true)
                .setLeftButtonCountdown(5, new UiLibDialogInterface.NormalOnCountdownListener() {
                    @Override
                    public void onCountdownFinish() { //观众超时
                        Log.d(IMMessageMgr.TAG, "onCountdownFinish: 观众超时上麦");
                    }
                })
                .setRightButton("确认", new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeft, String info) {
                        sendAgreeDeliverMicMessage(id);
                    }
                }, true)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }
    public void sendAgreeDeliverMicMessage(long adminMicUserId) {
        Log.d(IMMessageMgr.TAG, "C2C: 观众同意上麦" + adminMicUserId);
        // Both outcomes are only logged; the admin side reacts when AgreeDeliverMic arrives.
        LiveRoom.getInstance(mContext).sendC2CAcceptDeliverMic(String.valueOf(adminMicUserId), new LiveRoom.AcceptConnectMicListener() {
            @Override
            public void onSuccess() {
                Log.d(IMMessageMgr.TAG, "onSuccess: 观众同意递麦命令发送成功");
            }

            @Override
            public void onError() {
                Log.d(IMMessageMgr.TAG, "onError: 观众同意递麦命令发送失败");
            }
        });
    }
    /**
     * Maps a mic index to the matching player's video view in the adapter's layout: main, link 1
     * or link 2; any other index leaves it null and returns.
     */
    public void deliverMicPushStream(int micIndex) {
        com.tencent.rtmp.ui.TXCloudVideoView videoView = null;
        if (micIndex == UserBean.MIC_ROLE_MAIN) {
            videoView = mAdapter.iLiveViewLayout.mainPlayerItem.video;
        }
        else if (micIndex == UserBean.MIC_ROLE_LINK_1) {
            videoView = mAdapter.iLiveViewLayout.linkMicPlayer1.video;
        }
        else if (micIndex == UserBean.MIC_ROLE_LINK_2) {
            videoView = mAdapter.iLiveViewLayout.linkMicPlayer2.video;
        }
        if (videoView == null) {
            return;
        }
    }
    //从管理员通知接受递麦
    public void requestDeliver(final long id, final int micIndex) {
        deliverMicPushStream(micIndex);

        //通知群内递麦
        Log.d(IMMessageMgr.TAG, "requestDeliver: 把用户（" + id + ")递到（" + micIndex + "）麦上");
        CustomMessageEntity deliverMic = new CustomMessageEntity();
        deliverMic.setCommand("DeliverMic");
        deliverMic.setUser_id(id);
        deliverMic.setMic_position(micIndex);
        LiveRoom.getInstance(mContext).sendRoomCustomMsg(null, deliverMic, new LiveRoom.SendMessageCallback() {
            @Override
            public void onError(int errorCode, String error) {
                Log.d(IMMessageMgr.TAG, "请求服务器递麦返回onError: " + errorCode + "  " + error);
                LiveRoom.getInstance(mContext).deliverMap.remove(id);
            }

            @Override
            public void onSuccess() {
                Log.d(IMMessageMgr.TAG, "请求服务器递麦返回onSuccess");
                LiveRoom.getInstance(mContext).deliverMap.remove(id);
            }
        });
    }
    /**
     * Turns a custom message into a chat row of the given view type; when showToEveryone is false
     * the row is added only for managers.
     */
    private void addMessage(CustomMessageEntity message, boolean showToEveryone, int viewType) {
        if (mPresenter.isManager(mChatRoomBean) || showToEveryone) {
            TextMessageBean textMessageBean = new TextMessageBean();
            textMessageBean.setUserId(message.getFromUserId());
            textMessageBean.setNickName(message.getFromUserName());
            textMessageBean.setMsg(message.getExt());
            textMessageBean.setToUserId(message.getToUserId());
            textMessageBean.setToUserName(message.getToUserName());
            textMessageBean.setMsgType(viewType);
            mAdapter.refreshMessageAdapter(textMessageBean);
        }
    }
    private void userInfoUpdateIM(CustomMessageEntity message) { //用户在房间内身份状态改变
        // Room info is fetched again first so that role and mute fields such as untilTime and
        // block, which onSendMessage checks, follow the change.
        mPresenter.getRoomInfoRequest(mChatRoomBean.getRoomId());
        if ("admin".equals(message.getOperate_type())) {
            // Any operate value other than "add" is treated as a removal of that state.
            if ("add".equals(message.getOperate()))
                ToastUitl.showCenterLong("您已被任命为管理员");
            else
                ToastUitl.showCenterLong("您已被撤销管理员身份");
        }
        else if ("shut_up".equals(message.getOperate_type())) {
            if ("add".equals(message.getOperate()))
                ToastUitl.showCenterLong("您已被禁言");
            else
                ToastUitl.showCenterLong("您已被解除禁言");
        }
        else if ("block".equals(message.getOperate_type())) {
            if ("add".equals(message.getOperate()))
                ToastUitl.showCenterLong("您已被该房间封禁");
            else
                ToastUitl.showCenterLong("您已被该房间解除封禁");
        }
    }
    //有人送礼物
    private void showGiftInfo(CustomMessageEntity message) {
        // The ext field carries the gift as JSON in GiftBean form; an empty ext is skipped and
        // parse failures are only printed.
        try {
            if (TextUtils.isEmpty(message.getExt()))
                return;
            Gson gson = new Gson();
            GiftBean giftDTO = gson.fromJson(message.getExt(), GiftBean.class);
            mAdapter.showGiftView(getViewHolder(), giftDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same two animator sets are reused on every call; showTopView is true while either one
     * runs, which keeps a second animation from starting over the first.
     */
    private AnimatorSet animatorSetHide = new AnimatorSet();
    private AnimatorSet animatorSetShow = new AnimatorSet();
    /**
     * Slides the view up by its own height, for example from 0 to -120 px for a 120 px bar, over
     * 300 ms.
     */
    private void animateToHide(RelativeLayout view) {
        view.requestLayout();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight());
        animatorSetHide.playTogether(animator1);
        animatorSetHide.setDuration(300);
        animatorSetHide.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showTopView = false;
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showTopView = true;
            }
        });
        if (!showTopView) {
            animatorSetHide.start();
        }
    }
    /**
     * Reverse of animateToHide: for example a 120 px bar moves from translationY -120 back to 0
     * over 300 ms.
     */
    public void animateToShow(RelativeLayout view) {
        view.requestLayout();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f);
        animatorSetShow.playTogether(animator1);
        animatorSetShow.setDuration(300);
        animatorSetShow.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showTopView = false;
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showTopView = true;
            }
        });
        if (!showTopView) {
            animatorSetShow.start();
        }
    }

    /**设置麦上用户信息*/
    private synchronized void setTeamList(LinkedList<UserBean> teamList) {
        Log.d(TAG, "setTeamList: " + teamList.size());
        LiveRoom.getInstance(this).updateTeamList(teamList);
        if (teamList == null)
            return;
        //去掉空对象
        List<UserBean> list = new ArrayList<>();
        for (UserBean userBean : teamList) {
            if (userBean != null)
                list.add(userBean);
        }
        if (micQueueDialog != null) {
            micQueueDialog.setMicTeamList(teamList);
        }
        // The countdown follows the first on-mic user's time, or 0 when nobody is on mic.
        mAdapter.updateCountDownTime(getViewHolder(), list.isEmpty() ? 0 : list.get(0).getTime());
        // Unchanged order and unlimited-time state means nothing else needs updating. For example
        // stored [5, 9] and new [5, 9] with times 60 and 30 return here; stored [5 with -1] and
        // new [5 with 60] go on to refresh.
        if (compare(this.teamList, list)) {
            return;
        }
        this.teamList.clear();
        this.teamList.addAll(list);
        mAdapter.setTeamList(teamList);
        mAdapter.updateMicVideo(getViewHolder(), mPresenter.isManager(mChatRoomBean));
        if (chatRoomApi == null) {
            chatRoomApi = new ChatRoomApiImp();
        }
        // Beauty settings in each open dialog are enabled only while the current user is not on
        // mic.
        if (settingDialog != null && settingDialog.isShowing()) //更多设置
            settingDialog.updateBeautyface(!chatRoomApi.micTeamListContainMe(this.teamList));
        if (linkMicDialog != null && linkMicDialog.isShowing()) { //申请上麦
            linkMicDialog.updateBeautyface(!chatRoomApi.micTeamListContainMe(this.teamList));
            mAdapter.updateLinkMicDialog(linkMicDialog);
        }
        if (micQueueDialog != null && micQueueDialog.isVisible()) { //排麦
            micQueueDialog.updateBeautyface(!chatRoomApi.micTeamListContainMe(this.teamList));
        }
    }

    /**
     * 比较两个麦上列表的用户顺序及无限麦时状态是否一致
     */
    public boolean compare(List<UserBean> list1, List<UserBean> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).getId() != list2.get(i).getId()) {
                return false;
            }
            if (list1.get(i).getTime() == -1
                    && list2.get(i).getTime() != -1) {
                Log.i(TAG, "取消无限麦时");
                return false;
            } else if (list1.get(i).getTime() != -1
                    && list2.get(i).getTime() == -1) {
                Log.i(TAG, "设置无限麦时");
                return false;
            }
        }
        return true;
    }

    /** 取屏幕上第一个直播view */
    private ChatRoomAdapter.ViewHolder getViewHolder() {
        if (viewHolder == null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null && holder instanceof ChatRoomAdapter.ViewHolder) {
                viewHolder = (ChatRoomAdapter.ViewHolder) holder;
            }
        }
        return viewHolder;
    }

    /** 点击了发送消息 */
    @OnClick(R.id.tv_send)
    public void sendMsgClick() {
        onSendMessage();
    }


    /**
     * 权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A negative grant result is PERMISSION_DENIED. Denied permission names are joined into
        // one toast; when all are granted, or the result array is empty, the pending mic action
        // continues.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (grantResults.length > 0) {
                String deniedPermissions = "";
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] < 0) {
                        deniedPermissions += permissions[i]+" ";
                    }
                }
                if (!"".equals(deniedPermissions)) {
                    Toast.makeText(this,"需要权限:"+deniedPermissions,Toast.LENGTH_SHORT).show();
                } else {
                    switchHandle();//麦上操作: 申请上麦, 取消申请等
                }
            } else {
                switchHandle();//麦上操作: 申请上麦, 取消申请等
            }
        }
    }

    /** 麦上操作: 申请上麦, 取消申请等 */
    private void switchHandle() {
        if (mAdapter == null)
            return;
        if (!mAdapter.isApplyLinkMic) {//申请上麦
            onShowQueueMic(mChatRoomBean);
        } else { //取消申请
            mAdapter.showLinkMicDialog();
        }
    }

    @Override  //点击下麦
    public void onClickDownMic() {
        // Only a successful main-mic release resets the adapter's mic status; errors are ignored.
        LiveRoom.getInstance(mContext).mainMicDown(new LiveRoom.DownMicListener() {
            @Override
            public void onSuccess() {
                mAdapter.updateMicStatus(LinkMicDialog.STATUS_NONE);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    @Override //申请递麦，选择观众和麦位
    public void onRequestDeliverMic(final long id) {
        //选择麦位
        SelectDeliverMicDialog micDialog = new SelectDeliverMicDialog(ChatRoomActivity.this);
        // The chosen mic index is stored before anything is sent so that the viewer's
        // AgreeDeliverMic reply can find it. Delivering to oneself skips the invitation and
        // broadcasts at once; otherwise a C2C invitation is sent and delivery waits for the reply.
        micDialog.setOnClickListener((index) -> { //麦位
            LiveRoom.getInstance(mContext).deliverMap.put(id, index);
            if (accountApi.getUserId() == id) { //管理员给自己递麦
                requestDeliver(id, index);
            } else {
                //发送递麦邀请C2C
                LiveRoom.getInstance(mContext).sendC2CDeliverMessage(id, new LiveRoom.RequestJoinPusherCallback() {
                    @Override
                    public void onSendSuccess() {
                        Log.d(TAG, "onSendSuccess: 管理员向用户（" + id + ")发出递麦邀请成功");
                    }

                    @Override
                    public void onError(int error, String message) {
                        Log.d(TAG, "onError: 管理员向用户（" + id + ")发出递麦邀请失败");
                    }
                });
            }
        });
        micDialog.show();
    }

    @Override
    public void onRefuseDeliverMic() {

    }

    @Override
    public void onClickBeautySet() {
        showBeautyFaceDialog();
    }


    @Override //结束直播
    public void onCloseRoom() {
        exitRoom(false);  //退出房间
    }

    @Override // 房间的排麦功能
    public void onShowQueueMic(ChatRoomBean chatRoomBean) {
        // A new dialog instance is built on each call; since it has not been added yet, the show
        // branch runs. The beauty option is offered only when the current user is off mic.
        micQueueDialog = MicQueueDialog.newInstance(chatRoomBean, !chatRoomApi.micTeamListContainMe(teamList));
        micQueueDialog.setMicTeamList(teamList);
        micQueueDialog.setQueueList(this);
        if(micQueueDialog.isAdded())
            micQueueDialog.dismiss();
        else
            micQueueDialog.show(getSupportFragmentManager(), MicQueueDialog.class.getSimpleName());
        //把排麦弹窗交给直播view
        getViewHolder().iLiveViewLayout.setMicQueueDialog(micQueueDialog);
    }

    /** 设置无限制上麦事件 */
    @Override
    public void onAnchorClick(UserBean userBean) {
        // A time of -1 marks unlimited mic time, so the click switches between requesting
        // unlimited time and cancelling it.
        if (userBean.getTime() != -1)
            mPresenter.unLimitedMicTime(userBean);
        else
            mPresenter.cancelUnLimitedMicTime(userBean);
    }

    private void resetDownloader(SVGAParser svgaParser) {
    }

    private void showBeautyFaceDialog() {
        // The filter fragment is created once and reused on later opens.
        if (mFilterSelectDialogFragment == null) {
            mFilterSelectDialogFragment = ChatRoomFilterDialogFragment.newInstance(false);
        }
        mFilterSelectDialogFragment.show(getSupportFragmentManager(), ChatRoomFilterDialogFragment.class.getSimpleName());
    }

    @Override  // 连麦
    public void onShowLinkMic(int followStatus) {
        // The dialog shows the first on-mic user's avatar, so nothing opens while the on-mic list
        // is empty.
        if (teamList == null || teamList.size() == 0)
            return;
        if (chatRoomApi == null) {
            chatRoomApi = new ChatRoomApiImp();
        }
        // Kept in a field so setTeamList and onRefuseLinkMic can update the dialog while it is
        // open.
        linkMicDialog = new LinkMicDialog(this, teamList.get(0).getAvatar(), !chatRoomApi.micTeamListContainMe(teamList), followStatus);
        linkMicDialog.setOnClickListener(new LinkMicDialog.OnClickLinkMicListener() {
            @Override //申请连麦/取消连麦
            public void onClickLinkMic(boolean b) {
                mAdapter.linkMic(b, linkMicDialog);
            }

            @Override // 如果不在麦上就去做相机的设置
            public void onClickBeautyFace() {
                if (chatRoomApi == null) {
                    chatRoomApi = new ChatRoomApiImp();
                }
                // Camera setup is refused while on mic; otherwise missing record permissions are
                // requested first, and only with all of them granted does the camera preview
                // screen start.
                if (chatRoomApi.micTeamListContainMe(teamList)) {
                    ToastUitl.showShort("您已经在麦上，不能设置美颜");
                } else { // 去设置美颜
                    List<String> permissionsToRequest = VideoApi.checkRecordPermission(ChatRoomActivity.this);
                    if (permissionsToRequest != null && !permissionsToRequest.isEmpty()) {
                        VideoApi.requestRecordPermission(ChatRoomActivity.this);
                    } else {
                        startActivityForResult(new Intent(ChatRoomActivity.this, ChatRoomCameraPreViewActivity.class), 0);
                    }
                }
            }

            @Override // 在麦上下麦 更新flag
            public void onClickDownMic() {
                mAdapter.linkMicQuit(linkMicDialog);
            }
        });
        linkMicDialog.show();

    }

    @Override //申请连麦
    public void onRefuseLinkMic() {
        if (mAdapter == null)
            return;
        // Refreshes the open link-mic dialog so it shows the rejected application.
        mAdapter.updateLinkMicDialog(linkMicDialog);
    }

    @Override //设置
    public void onShowMoreSetting() {
        if (chatRoomApi == null) {
            chatRoomApi = new ChatRoomApiImp();
        }
        // Each slider or switch in the settings dialog is forwarded straight to LiveRoom; beauty
        // settings are enabled only when off mic.
        settingDialog = new MoreSettingDialog(this,  !chatRoomApi.micTeamListContainMe(teamList));
        settingDialog.setOnClickListener(new MoreSettingDialog.OnClickMoreSettingListener() {
            @Override
            public void onMicVolumeChange(int progress) {
                LiveRoom.getInstance(ChatRoomActivity.this).setMicVolume(progress);
            }

            @Override
            public void onBGMVolumeChange(int progress) {
                LiveRoom.getInstance(ChatRoomActivity.this).setBGMVolume(progress);
            }

            @Override
            public void onClickBeautyFace() {
                // 设置美颜
                showBeautyFaceDialog();
            }

            @Override
            public void onClickMirror(boolean isMirror) {
                LiveRoom.getInstance(ChatRoomActivity.this).setMirror(isMirror);
            }
            //更改混响
            @Override
            public void onReverb(int reverb) {
                LiveRoom.getInstance(ChatRoomActivity.this).setReverb(reverb);
            }
        });
        settingDialog.show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        // Marks the LiveRoom scene as a return from the background for code that reads it later.
        LiveRoom.getInstance(mContext).scene = "goback";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
    }

    private void softKeyboardListener() {
        // Showing the keyboard reveals the input window and slides the top bar away; hiding it
        // restores the input hint and the top bar. Both cases set the message list to 150 dp.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                llInputWindow.setVisibility(View.VISIBLE);
                animateToHide(getViewHolder().rlTop);
                dynamicChangeListviewH(getViewHolder().lvMessage, 150);
            }

            @Override
            public void keyBoardHide(int height) {
                getViewHolder().tvInput.setVisibility(View.VISIBLE);
                llInputWindow.setVisibility(View.GONE);
                animateToShow(getViewHolder().rlTop);
                dynamicChangeListviewH(getViewHolder().lvMessage, 150);
            }
        });
    }

    /** 隐藏软键盘*/
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token, so this works whichever view currently holds focus.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0); //强制隐藏键盘
    }


    @OnClick(R.id.ll_input_window)
    void clickInputWindow(){
    }

    /**
     * The send button stays enabled at all times and only its colour reflects whether text exists.
     * Emptying the field also drops the pending @ target.
     */
    private void addEditTextListener() {
        etInput.setTextWatcher(new CustomEditText.TextWatcherListener() {
            @Override
            public void onTextEmpty() {
                tvSend.setTextColor(mContext.getResources().getColor(R.color.color999999));
                tvSend.setEnabled(true);
                textMessageBean = null;
            }

            @Override
            public void onTextInput() {
                tvSend.setTextColor(mContext.getResources().getColor(R.color.color_main));
                tvSend.setEnabled(true);
            }
        });
        tvSend.setTextColor(mContext.getResources().getColor(R.color.color_main));
        tvSend.setEnabled(true);
        etInput.setMentionTextColor(Color.RED);
        etInput.setOnMentionInputListener(new CustomEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput() {
            }
        });
    }

    public void onSendMessage() {
        if (mChatRoomBean == null)
            return;
        // A positive until-time or block value means the user is muted, and nothing is sent.
        if (mChatRoomBean.getUntilTime() > 0 || mChatRoomBean.getBlock() > 0){
            ToastUitl.showCenterShort("您已被禁言");
            return;
        }
        String content = etInput.getText().toString().trim(); //message
        // Empty or whitespace-only input sends nothing, but the field is still cleared and the
        // keyboard closed.
        if (!content.isEmpty()) { //判断是否为@用户
            if (textMessageBean != null) {
                mAdapter.sendGroupAtMessage(getViewHolder(), textMessageBean.getUserId(), textMessageBean.getNickName(), content);
            } else
                mAdapter.sendGroupMessage(getViewHolder(), content);
        }
        etInput.setText("");
        textMessageBean = null;
        hideKeyboard();
    }

    private void showKeyboard() {
        // The 100 ms delay gives the newly shown input window time to take focus; a new Timer is
        // created on each call and the call runs on its background thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The share dialog is dismissed and dropped when the screen stops; showShareDialog builds
        // a new one next time.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }


    @Override
    public void onShowChatView(final TextMessageBean textMessageBean) {
        if (mChatRoomBean == null)
            return;
        if (mChatRoomBean.getUntilTime() > 0 || mChatRoomBean.getBlock() > 0) {
            ToastUitl.showCenterShort("您已被禁言");
            return;
        }
        if (textMessageBean != null && this.textMessageBean == null) {
            this.textMessageBean = textMessageBean;
            String atName = "@" + textMessageBean.getNickName() + " ";
            etInput.setSelection(etInput.getText().length());
            etInput.mentionUser(textMessageBean.getUserId(), atName);
        }
        getViewHolder().tvInput.setVisibility(View.INVISIBLE);
        llInputWindow.setVisibility(View.VISIBLE);
        llInputWindow.requestFocus();
        showKeyboard();
    }

    @Override
    public void onCloseBgMusic() {
        // Closes the music widget on the current page.
        mAdapter.dismissMusic(getViewHolder());
    }

    @Override  //弹出选择音乐的对话框
    public void onChooseMusic() {
        // The chosen track comes back through the rxbus_music_local_callback subscription.
        musicApi.startLocalView(this);
    }

    @Override
    public void onClickShare() {
        mPresenter.clickShare(this);
    }

    @Override
    public void onClickRoomCard() {
        mPresenter.jumpRoomCard();
    }

    /**
     * Removes an applicant who has been handled and redraws the list; unknown users change
     * nothing.
     */
    public void updateApplyTeamList(UserBean userBean) {
        if (applyTeamList.contains(userBean)) {
            applyTeamList.remove(userBean);
            mAdapter.setApplyTeamList(getViewHolder(), applyTeamList);
        }
    }

    /**
     * Recycles the ImageView's bitmap if it still holds one; the view must not draw that bitmap
     * afterwards.
     */
    public static void releaseImageViewResource(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * True from the start to the end of either top-bar animation, including the whole time one is
     * running.
     */
    private boolean showTopView;

    /** 改变list长度*/
    private void dynamicChangeListviewH(ListView listView, int dipValue){
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(dipValue);
        listView.setLayoutParams(layoutParams);
    }

    /** 订阅关注状态更新*/
    private void registerFollowUpdateEventBus() {
        // Each subscription below is delivered on the main thread and ignores stream errors; its
        // topic string must match the one unregistered in confirmExit.
        RxBus.getInstance().register("rx_event_bus_follow_room_update")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(Boolean follow) {
                        mAdapter.updateFollowButton(getViewHolder(), follow); //根据follow更新按钮图标
                    }
                });
    }
    /** 订阅房间封面更新*/
    private void registerRoomCoverChangeEventBus() {
        RxBus.getInstance().register("rx_event_bus_change_room_cover")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomCoverChangeBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(RoomCoverChangeBean coverChangeBean) {
                        String roomCoverUrl = coverChangeBean.getRoomCoverUrl();
                        if (!TextUtils.isEmpty(roomCoverUrl)) {
                            mAdapter.updateRoomCover(getViewHolder(), "file://" + roomCoverUrl);
                        }
                    }
                });
    }
    private void registerWalletUpdateEventBus() {
        RxBus.getInstance().register("rxbus_account_wallet_update")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WalletBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(WalletBean walletBeans) {
                        // The event payload is not used; the adapter refreshes its diamond display
                        // itself.
                        mAdapter.updateDiamond();
                    }
                });
    }
    private void registerMusicInfoEventBus() {
        RxBus.getInstance().register("rxbus_music_local_callback")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MusicBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(MusicBean musicBean) {
                        // Delivers the track chosen in the local music screen opened by
                        // onChooseMusic.
                        mAdapter.showMusic(getViewHolder(), musicBean);
                    }
                });
    }
    private void registerATMessageEventBus() {
        RxBus.getInstance().register("rx_event_bus_at_message")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TextMessageBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(TextMessageBean messageBean) {
                        // An @ event follows the same path as tapping a message, including the
                        // mute check.
                        onShowChatView(messageBean);
                    }
                });
    }
}
