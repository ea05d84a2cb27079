package com.lormevio.valrovo.chatroom.im;

import com.google.gson.Gson;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;

/**
 * IM 消息管理：登录 IM、收发群消息与 C2C 消息
 */
public class IMMessageMgr {
    public static final String TAG = "IMMessageMgr";
    /** IM 登录成功且未掉线 */
    private boolean mLoginSuccess;

    public interface Callback {
        void onSuccess(Object... args);

        void onError(int errId, String errMsg);
    }

    public boolean isLoginIM() {
        return mLoginSuccess && TIMManager.getInstance().getLoginUser() != null;
    }

    /** 以用户 id 和签名登录 IM */
    public void login(String userId, String userSig, final Callback callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLoginSuccess = false;
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                mLoginSuccess = true;
                callback.onSuccess();
            }
        });
    }

    /**
     * C2C 自定义消息（JSON），对方像群自定义消息一样收到
     */
    public void sendC2CCustomMessage(String userId, CustomMessageEntity entity, Callback callback) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(new Gson().toJson(entity).getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callback.onSuccess();
            }
        });
    }
}
