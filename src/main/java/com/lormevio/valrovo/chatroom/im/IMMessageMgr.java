package com.lormevio.valrovo.chatroom.im;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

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
}
