// Stand-in for the Tencent IM SDK's TIMGroupManager (com.tencent.imsdk, not served): joining and quitting groups.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMCloud.get().join(TIMManager.getInstance().getLoginUser(), groupId, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMCloud.get().quit(TIMManager.getInstance().getLoginUser(), groupId, callBack);
    }
}
