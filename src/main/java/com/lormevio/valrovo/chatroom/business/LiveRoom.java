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
import com.tencent.rtmp.TXLivePusher;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 聊天室业务单例：封装 IM（进出房间、收发消息）与推流
 */
public class LiveRoom {
    private static final String ISSUE_MIC = "Mic queue, seats, link mic, deliver mic and mic time";

    public static IMMessageMgr mIMMessageMgr = new IMMessageMgr();
    private static LiveRoom instance;
    /** 推流地址（进房时由房间信息给出） */
    public String pushURL;
    /** 场景，如 "goback"：从后台回到房间 */
    public String scene;
    /** 待确认的递麦：用户 id -> 麦位 1|2|3 */
    public Map<Long, Integer> deliverMap = new HashMap<>();
    private ILiveRoomListener mListener;
    private final TXLivePusher mTXLivePusher;
    /** 磨皮、美白、红润等级的保存键 */
    static final String[] BEAUTY_KEYS = {"beautyLevel", "whitenessLevel", "ruddyLevel"};
    private final Context mContext;

    public interface LoginCallback {
        void onError(int errCode, String errMsg);

        void onSuccess(String userSig);
    }

    public interface EnterRoomCallback {
        void onSuccess();

        void onError(int err, String msg);
    }

    public interface AcceptConnectMicListener {
        void onSuccess();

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
        void onSendSuccess();

        void onError(int error, String message);
    }

    private LiveRoom(Context context) {
        mTXLivePusher = new TXLivePusher(context);
        mContext = context;
    }

    public static synchronized LiveRoom getInstance(Context context) {
        if (instance == null) {
            instance = new LiveRoom(context.getApplicationContext());
        }
        return instance;
    }

    public void setLiveRoomListener(ILiveRoomListener listener) {
        mListener = listener;
        mIMMessageMgr.setListener(listener);
    }

    public boolean isIMLoginAndConnectSuccess() {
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

    public void requestUserSig(final LoginCallback callback) {
        new ChatRoomApiImp().loginIM().subscribe(mapKey -> mIMMessageMgr.login(String.valueOf(mapKey.getUserId()),
                mapKey.getUserSig(), new IMMessageMgr.Callback() {
                    @Override
                    public void onSuccess(Object... args) {
                        AccountManager accountManager = new AccountManager();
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
        mIMMessageMgr.quitGroup(null);
        deliverMap.clear();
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
        throw new UnsupportedOperationException(ISSUE_MIC);
    }

    /** 管理员递麦：C2C 通知观众 "ApplyDeliverMic" */
    public void sendC2CDeliverMessage(long userId, RequestJoinPusherCallback callback) {
        throw new UnsupportedOperationException(ISSUE_MIC);
    }

    public void updateTeamList(LinkedList<UserBean> teamList) {
        throw new UnsupportedOperationException(ISSUE_MIC);
    }

    public void mainMicDown(DownMicListener listener) {
        throw new UnsupportedOperationException(ISSUE_MIC);
    }

    /** 纯音频推流（"voice" 上麦） */
    public void setEnablePureAudioPush(boolean enable) {
        throw new UnsupportedOperationException(ISSUE_MIC);
    }

    /** 保存美颜等级，供摄像头预览页读取，上麦推流时应用 */
    public void saveBeautyData() {
        BeautyFaceManager manager = BeautyFaceManager.getInstance(mContext);
        for (int type = 0; type < BEAUTY_KEYS.length; type++) {
            SPUtil.setSharedIntData(BEAUTY_KEYS[type], manager.getLevel(type));
        }
    }

    /** 开始推流（上麦）时调用：应用保存的美颜等级与镜像，播放已选的背景音乐 */
    public void applyPushSettings() {
        mTXLivePusher.setBeautyFilter(0, SPUtil.getSharedIntData(BEAUTY_KEYS[0], 0),
                SPUtil.getSharedIntData(BEAUTY_KEYS[1], 0), SPUtil.getSharedIntData(BEAUTY_KEYS[2], 0));
        mTXLivePusher.setMirror(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));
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
        mTXLivePusher.setMicVolume(volume);
    }

    public void setBGMVolume(int volume) {
        mTXLivePusher.setBGMVolume(volume);
    }

    public void setMirror(boolean mirror) {
        SPUtil.setSharedBooleanData("sp_key_mirror_set", mirror);
        mTXLivePusher.setMirror(mirror);
    }

    public void setReverb(int reverb) {
        mTXLivePusher.setReverb(reverb);
    }

    public void switchCamera() {
        mTXLivePusher.switchCamera();
    }
}
