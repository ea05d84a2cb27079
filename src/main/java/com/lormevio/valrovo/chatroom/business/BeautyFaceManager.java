package com.lormevio.valrovo.chatroom.business;

import android.content.Context;

import com.lormevio.common.utils.LogUtil;

/**
 * 美颜渲染管理单例
 */
public class BeautyFaceManager {
    private static BeautyFaceManager instance;
    private final Context mContext;

    private BeautyFaceManager(Context context) {
        mContext = context;
    }

    public static synchronized BeautyFaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeautyFaceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 预览画面销毁时释放美颜资源 */
    public void onSurfaceDestroyed() {
        LogUtil.logd("BeautyFaceManager", "onSurfaceDestroyed");
    }
}
