// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk, not served): the app's IM client: login state and listeners.
package com.tencent.imsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real SDK, no server is contacted: the in-process TIMCloud checks the signature
     * against those it has granted.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        TIMCloud.get().login(this, identifier, userSig, callBack);
    }

    public void logout(TIMCallBack callBack) {
        TIMCloud.get().logout(this, callBack);
    }

    /** 当前登录的 IM 用户 id，未登录时为 null */
    public String getLoginUser() {
        return loginUser;
    }

    void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    List<TIMMessageListener> listeners() {
        return listeners;
    }

    TIMUserStatusListener userStatusListener() {
        return userStatusListener;
    }
}
