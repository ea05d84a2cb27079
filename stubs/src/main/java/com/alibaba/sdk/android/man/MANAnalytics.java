// Stand-in for Alibaba mobile analytics (com.alibaba.sdk.android.man, not served): user reporting.
// It keeps the account it was last told about instead of sending it anywhere.
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    private String userNick;
    private String userId;

    public void userRegister(String userNick) {
        this.userNick = userNick;
    }

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserId() {
        return userId;
    }
}
