/*
 * Binds this device in JPush to an alias equal to the user id, and removes that alias again on
 * logout.
 */
package com.lormevio.valrovo.common.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：以用户 id 作为别名绑定本设备，退出登录时解绑
 */
public class PushManager {
    private static final int SEQUENCE = 0;

    public static void setClientId(Context context, long userId) {
        JPushInterface.setAlias(context, SEQUENCE, String.valueOf(userId));
    }

    public void deleteClientId(Context context) {
        JPushInterface.deleteAlias(context, SEQUENCE);
    }
}
