package com.lormevio.valrovo.chatroom.im;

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
        return mLoginSuccess;
    }
}
