package com.lormevio.valrovo.music.api;

import android.content.Context;

/**
 * 背景音乐接口
 */
public interface MusicApi {

    /**
     * 打开本地音乐选择，选中后以 RxBus "rxbus_music_local_callback" 发出 MusicBean
     */
    void startLocalView(Context context);
}
