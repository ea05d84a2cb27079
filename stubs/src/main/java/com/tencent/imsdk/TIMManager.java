// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk, not served): the IM login state.
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** 当前登录的 IM 用户 id，未登录时为 null */
    public String getLoginUser() {
        return loginUser;
    }
}
