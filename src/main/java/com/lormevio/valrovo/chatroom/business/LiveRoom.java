/*
 * Singleton that links the room's IM group to the Tencent live pusher and players. requestUserSig
 * fetches a signature and logs in to IM, enterRoom joins the group, and from then on each
 * seat-list update drives the media side. updateTeamList starts or stops pushing to pushURL and
 * keeps one player for each other seated user. clearRoomInfo tears this down: it removes the
 * listener, leaves the group and stops all streams by passing an empty seat list.
 */
package com.lormevio.valrovo.chatroom.business;

import android.app.Activity;
import android.content.Context;

import android.text.TextUtils;

import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.im.IMMessageMgr;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.common.base.BaseApplication;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 聊天室业务单例：封装 IM（进出房间、收发消息）与推流
 */
public class LiveRoom {

    /**
     * Static and created when the class loads, so every caller of this class shares it, whether or
     * not a LiveRoom instance exists yet.
     */
    public static IMMessageMgr mIMMessageMgr = new IMMessageMgr();
    private static LiveRoom instance;
    /** 推流地址（进房时由房间信息给出） */
    public String pushURL;
    /** 场景，如 "goback"：从后台回到房间 */
    public String scene;
    /** 待确认的递麦：用户 id -> 麦位 1|2|3 */
    public Map<Long, Integer> deliverMap = new HashMap<>();
    private ILiveRoomListener mListener;
    /**
     * Created once with the application context and reused for every push session; it is only
     * started and stopped, never replaced.
     */
    private final TXLivePusher mTXLivePusher;
    /** 磨皮、美白、红润等级的保存键 */
    public static final String[] BEAUTY_KEYS = {"beautyLevel", "whitenessLevel", "ruddyLevel"};
    private final Context mContext;
    /** 正在播放的麦上用户的流：用户 id -> 播放器 */
    private final Map<Long, TXLivePlayer> mPlayers = new HashMap<>();
    /** 交给推流的人声音量、伴奏音量和混响，更多设置打开时显示 */
    private int mMicVolume = 100;
    /**
     * These only mirror the last values passed to the pusher and are not saved, so a new process
     * starts again at 100, 100 and 0.
     */
    private int mBGMVolume = 100;
    private int mReverb;

    public interface LoginCallback {
        void onError(int errCode, String errMsg);

        /**
         * Receives the new signature, which has already been written to the saved account.
         */
        void onSuccess(String userSig);
    }

    public interface EnterRoomCallback {
        void onSuccess();

        void onError(int err, String msg);
    }

    public interface AcceptConnectMicListener {
        void onSuccess();

        /**
         * Gets no details; sendC2CAcceptDeliverMic drops the IM error code and message.
         */
        void onError();
    }

    public interface SendMessageCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess();
    }

    public interface DownMicListener {
        void onSuccess();

        void onError(String errMsg);
    }

    public interface RequestJoinPusherCallback {
        /**
         * Means only that the IM message was sent, not that the other user accepted.
         */
        void onSendSuccess();

        void onError(int error, String message);
    }

    private LiveRoom(Context context) {
        mTXLivePusher = new TXLivePusher(context);
        mContext = context;
    }

    /**
     * Synchronized so two threads cannot each create a pusher. The application context is kept, so
     * the instance can outlive the calling Activity.
     */
    public static synchronized LiveRoom getInstance(Context context) {
        if (instance == null) {
            instance = new LiveRoom(context.getApplicationContext());
        }
        return instance;
    }

    public void setLiveRoomListener(ILiveRoomListener listener) {
        mListener = listener;
        // Passing null also clears the IM manager's listener. clearRoomInfo relies on this before
        // it leaves the group.
        mIMMessageMgr.setListener(listener);
    }

    public boolean isIMLoginAndConnectSuccess() {
        // Live IM login state from IMMessageMgr, unlike isLoginIM, which only checks for a stored
        // signature.
        return mIMMessageMgr.isLoginIM();
    }

    /** 本地持有 IM 签名（已登录账号并取得过签名）；连接是否在线看 isIMLoginAndConnectSuccess */
    public boolean isLoginIM() {
        return !TextUtils.isEmpty(new AccountManager().getUserSig());
    }

    /** 获取新的 IM 签名并重新登录 IM */
    public void requestUserSig() {
        requestUserSig(null);
    }

    /**
     * The server call supplies the id and signature, and the IM login follows. The signature is
     * saved only after IM login succeeds, so a failed login keeps the old one. If the server call
     * fails, the callback gets code -1 and the exception message. callback may be null.
     */
    public void requestUserSig(final LoginCallback callback) {
        new ChatRoomApiImp().loginIM().subscribe(mapKey -> mIMMessageMgr.login(String.valueOf(mapKey.getUserId()),
                mapKey.getUserSig(), new IMMessageMgr.Callback() {
                    @Override
                    public void onSuccess(Object... args) {
                        AccountManager accountManager = new AccountManager();
                        // The whole saved account is read, changed and written back; getAccount
                        // must not return null here.
                        AccountBean account = accountManager.getAccount();
                        account.setUserSig(mapKey.getUserSig());
                        accountManager.saveAccount(account);
                        if (callback != null) {
                            callback.onSuccess(mapKey.getUserSig());
                        }
                    }

                    @Override
                    public void onError(int errId, String errMsg) {
                        if (callback != null) {
                            callback.onError(errId, errMsg);
                        }
                    }
                }), e -> {
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
        });
    }

    /** 加入房间的 IM 群 */
    public void enterRoom(String roomId, final EnterRoomCallback callback) {
        // callback must be non-null; both outcomes are passed on unchanged.
        mIMMessageMgr.joinGroup(roomId, new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errId, String errMsg) {
                callback.onError(errId, errMsg);
            }
        });
    }

    /** 退出房间并关闭传入的页面 */
    public void clearRoomInfo(Activity activity) {
        setLiveRoomListener(null);
        // Leaves the group without waiting for or reporting the result.
        mIMMessageMgr.quitGroup(null);
        deliverMap.clear();
        // An empty list stops every player. Because the user is not in it, this also stops pushing
        // and the camera preview.
        updateTeamList(new LinkedList<>());
        activity.finish();
    }

    public void quitGroup(IMMessageMgr.Callback callback) {
        mIMMessageMgr.quitGroup(callback);
    }

    /** 发送房间群文本消息 */
    public void sendRoomTextMsg(String text, SendMessageCallback callback) {
        mIMMessageMgr.sendGroupTextMessage(text, sendCallback(callback));
    }

    /** 发送房间群自定义消息；cmd 不用，命令在 message 里 */
    public void sendRoomCustomMsg(String cmd, CustomMessageEntity message, SendMessageCallback callback) {
        mIMMessageMgr.sendGroupCustomMessage(message, sendCallback(callback));
    }

    /**
     * Adapts IMMessageMgr.Callback to SendMessageCallback. callback is called without a null
     * check, so callers must pass one.
     */
    private IMMessageMgr.Callback sendCallback(final SendMessageCallback callback) {
        return new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errId, String errMsg) {
                callback.onError(errId, errMsg);
            }
        };
    }

    /** 观众同意递麦：C2C 回复管理员 "AgreeDeliverMic" */
    public void sendC2CAcceptDeliverMic(String userId, AcceptConnectMicListener listener) {
        mIMMessageMgr.sendC2CCustomMessage(userId, c2cCommand("AgreeDeliverMic"), new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                listener.onSuccess();
            }

            @Override
            public void onError(int errId, String errMsg) {
                listener.onError();
            }
        });
    }

    /** 管理员递麦：C2C 通知观众 "ApplyDeliverMic" */
    public void sendC2CDeliverMessage(long userId, RequestJoinPusherCallback callback) {
        // The numeric id becomes the IM identifier through String.valueOf, the same way
        // requestUserSig logs in.
        mIMMessageMgr.sendC2CCustomMessage(String.valueOf(userId), c2cCommand("ApplyDeliverMic"), new IMMessageMgr.Callback() {
            @Override
            public void onSuccess(Object... args) {
                callback.onSendSuccess();
            }

            @Override
            public void onError(int errId, String errMsg) {
                callback.onError(errId, errMsg);
            }
        });
    }

    /**
     * Only command and fromUserId are set; every other field stays null or 0.
     */
    private CustomMessageEntity c2cCommand(String command) {
        CustomMessageEntity entity = new CustomMessageEntity();
        entity.setCommand(command);
        entity.setFromUserId(new AccountApiImp().getUserId());
        return entity;
    }

    /** 麦上列表更新：自己在麦上则推流到 pushURL（"voice" 纯音频），否则停止推流；播放其他麦上用户的流 */
    public void updateTeamList(LinkedList<UserBean> teamList) {
        // A null list changes nothing, while an empty list tears everything down.
        if (teamList == null)
            return;
        long myId = new AccountApiImp().getUserId();
        UserBean me = null;
        Map<Long, TXLivePlayer> players = new HashMap<>();
        for (UserBean user : teamList) {
            // Empty seats, either a null entry or id 0, are skipped.
            if (user == null || user.getId() == 0)
                continue;
            // The user's own seat is remembered rather than played, so the app never plays its own
            // stream.
            if (user.getId() == myId) {
                me = user;
                continue;
            }
            // remove rather than get, so a reused player is not stopped by the cleanup loop.
            // Example: with old players {5, 7} and the new list [5, 9], 5 is reused, 9 is started
            // and 7 is stopped.
            TXLivePlayer player = mPlayers.remove(user.getId());
            if (player == null) {
                player = new TXLivePlayer(BaseApplication.getContext());
                // pushURL must already be set, because the play address is derived from it.
                player.startPlay(playUrl(user.getId()), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            }
            players.put(user.getId(), player);
        }
        // Only users who left remain in mPlayers now, because reused players were removed above.
        for (TXLivePlayer player : mPlayers.values())
            player.stopPlay(true);
        mPlayers.clear();
        mPlayers.putAll(players);
        // A user who is not seated stops pushing and the camera preview. A seated user has
        // audio-only set on each update, but settings are applied and pushing starts only when not
        // already pushing, so repeated updates don't restart the stream.
        if (me == null) {
            mTXLivePusher.stopPusher();
            mTXLivePusher.stopCameraPreview(true);
        } else {
            setEnablePureAudioPush("voice".equals(me.getLiveType()));
            if (!mTXLivePusher.isPushing()) {
                applyPushSettings();
                mTXLivePusher.startPusher(pushURL);
            }
        }
    }

    /** 麦位的视频视图：麦上用户的流播放到其中；自己视频上麦（非 "voice"）时在其中预览摄像头 */
    public void setSeatVideoView(long userId, TXCloudVideoView view) {
        // A seated other user's stream is drawn into the view. Otherwise the view shows the camera
        // preview only while pushing with video and only for the user's own id. Any other id
        // without a player is ignored.
        TXLivePlayer player = mPlayers.get(userId);
        if (player != null) {
            player.setPlayerView(view);
        } else if (mTXLivePusher.isPushing() && !mTXLivePusher.getConfig().isPureAudioPush()
                && userId == new AccountApiImp().getUserId()) {
            mTXLivePusher.startCameraPreview(view);
        }
    }

    /** 麦上用户的流：推流地址（…/<房间 id>_<我的 id>）换成该用户的 id */
    private String playUrl(long userId) {
        // Example: a pushURL ending in "/88_12" with userId 34 gives an address ending in
        // "/88_34". With no '_' in pushURL, lastIndexOf is -1 and the result is just the id.
        return pushURL.substring(0, pushURL.lastIndexOf('_') + 1) + userId;
    }

    /** 自己下麦 */
    public void mainMicDown(DownMicListener listener) {
        // Pushing stops only after the server accepts the mic-down. On failure, pushing continues
        // and listener.onError gets the message.
        VideoShareAPI.getDefault().micDown().compose(RxHelper.handleResult()).subscribe(o -> {
            mTXLivePusher.stopPusher();
            listener.onSuccess();
        }, e -> listener.onError(e.getMessage()));
    }

    /** 纯音频推流（"voice" 上麦） */
    public void setEnablePureAudioPush(boolean enable) {
        // Reads the current config, changes one flag and sets it back, so the other settings keep
        // their values.
        TXLivePushConfig config = mTXLivePusher.getConfig();
        config.enablePureAudioPush(enable);
        mTXLivePusher.setConfig(config);
    }

    /** 保存美颜等级，供摄像头预览页读取，上麦推流时应用 */
    public void saveBeautyData() {
        // Copies the in-memory levels for types 0 to 2 into storage, where applyPushSettings reads
        // them.
        BeautyFaceManager manager = BeautyFaceManager.getInstance(mContext);
        for (int type = 0; type < BEAUTY_KEYS.length; type++) {
            SPUtil.setSharedIntData(BEAUTY_KEYS[type], manager.getLevel(type));
        }
    }

    /** 开始推流（上麦）时调用：应用保存的美颜等级与镜像，播放已选的背景音乐 */
    public void applyPushSettings() {
        // The levels come from storage, so they are the ones last written by saveBeautyData, not
        // the live values in BeautyFaceManager.
        mTXLivePusher.setBeautyFilter(0, SPUtil.getSharedIntData(BEAUTY_KEYS[0], 0),
                SPUtil.getSharedIntData(BEAUTY_KEYS[1], 0), SPUtil.getSharedIntData(BEAUTY_KEYS[2], 0));
        // Mirroring defaults to true until setMirror writes this key.
        mTXLivePusher.setMirror(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));
        // The listener is null after clearRoomInfo, and then no music starts.
        if (mListener != null) {
            mListener.onPlayBGM();
        }
    }

    public void playBGM(String path) {
        mTXLivePusher.playBGM(path);
    }

    public TXLivePusher getPusher() {
        return mTXLivePusher;
    }

    public void stopBGM() {
        mTXLivePusher.stopBGM();
    }

    public void setMicVolume(int volume) {
        mMicVolume = volume;
        mTXLivePusher.setMicVolume(volume);
    }

    public int getMicVolume() {
        return mMicVolume;
    }

    public void setBGMVolume(int volume) {
        mBGMVolume = volume;
        mTXLivePusher.setBGMVolume(volume);
    }

    public int getBGMVolume() {
        return mBGMVolume;
    }

    public void setMirror(boolean mirror) {
        // Saved as well as applied, so applyPushSettings restores it on the next push.
        SPUtil.setSharedBooleanData("sp_key_mirror_set", mirror);
        mTXLivePusher.setMirror(mirror);
    }

    public void setReverb(int reverb) {
        mReverb = reverb;
        mTXLivePusher.setReverb(reverb);
    }

    public int getReverb() {
        return mReverb;
    }

    public void switchCamera() {
        mTXLivePusher.switchCamera();
    }
}
