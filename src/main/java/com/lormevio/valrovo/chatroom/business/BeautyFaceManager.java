/*
 * Keeps the skin-smoothing, whitening and ruddiness levels in memory. It starts from the values
 * saved under LiveRoom.BEAUTY_KEYS and then follows RxBus events: a filter selection sets one
 * level, and unselect-all sets all of them to zero. LiveRoom.saveBeautyData writes the levels back
 * to storage. onSurfaceDestroyed unregisters both events and drops the singleton, so the next
 * getInstance reloads from storage.
 */
package com.lormevio.valrovo.chatroom.business;

import android.content.Context;

import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.camera.filter.FilterBean;

import java.util.Arrays;

import rx.Observable;

/**
 * 美颜渲染管理单例：记下美颜面板选的磨皮(0)、美白(1)、红润(2)等级
 */
public class BeautyFaceManager {
    private static BeautyFaceManager instance;
    private final Context mContext;
    private final int[] levels = new int[LiveRoom.BEAUTY_KEYS.length];
    private final Observable<FilterBean> selectObservable;
    private final Observable<Object> unSelectObservable;

    private BeautyFaceManager(Context context) {
        mContext = context;
        for (int type = 0; type < levels.length; type++) {
            levels[type] = SPUtil.getSharedIntData(LiveRoom.BEAUTY_KEYS[type], 0);
        }
        selectObservable = RxBus.getInstance().register("rxbus_filter_common_select");
        selectObservable.subscribe(bean -> {
            // Types outside 0..2 are ignored instead of throwing; the level is cast to int.
            if (bean.getType() >= 0 && bean.getType() < levels.length) {
                levels[bean.getType()] = (int) bean.getLevel();
            }
        });
        unSelectObservable = RxBus.getInstance().register("rxbus_filter_unselect_all");
        unSelectObservable.subscribe(o -> Arrays.fill(levels, 0));
    }

    public static synchronized BeautyFaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeautyFaceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * There is no bounds check, so type must be 0 to 2.
     */
    public int getLevel(int type) {
        return levels[type];
    }

    /** 预览画面销毁时释放美颜资源 */
    public void onSurfaceDestroyed() {
        RxBus.getInstance().unregister(selectObservable);
        RxBus.getInstance().unregister(unSelectObservable);
        synchronized (BeautyFaceManager.class) {
            instance = null;
        }
    }
}
