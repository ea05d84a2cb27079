// Stand-in for the Tencent IM SDK's TIMUserStatusListener (com.tencent.imsdk, not served): the logged-in user was signed out by a login elsewhere.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();
}
