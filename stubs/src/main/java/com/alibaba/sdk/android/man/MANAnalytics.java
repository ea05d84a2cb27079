// Stand-in for Alibaba mobile analytics (com.alibaba.sdk.android.man, not served): user reporting.
// Nothing is collected here; the calls only have to succeed.
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    public void userRegister(String userNick) {
    }

    public void updateUserAccount(String userNick, String userId) {
    }
}
