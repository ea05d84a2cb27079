package com.valrovo.media.shortvideo.player;

import android.content.Context;

import com.valrovo.media.fulive.core.FULive;
import com.valrovo.media.fulive.core.OnFaceUnityControlListener;
import com.valrovo.media.video.PreviewRender;

/**
 * 预览播放器。时间单位均为微秒；美颜、滤镜控制来自 OnFaceUnityControlListener
 */
public interface MagicPlayer extends OnFaceUnityControlListener {

    /**
     * 播放器状态（目前没有调用方读取具体状态）
     */
    enum State {
    }

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setDataSource(String videoFilePath);

    void setAudioSource(String audioFilePath);

    void setReplayStartTime(long videoPtsUs, long audioPtsUs);

    void setReplayEndTime(long videoPtsUs, long audioPtsUs);

    void setRender(PreviewRender render);

    FULive getFuLive();

    void initFu(Context context);

    void setPlayListener(MagicPlayerListener.OnPlayerListener onPlayerListener);

    State getState();

    void prepare();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void seekTo(long videoPtsUs, long audioPtsUs);

    void seekVideoTo(long ptsUs);

    void seekAudioTo(long ptsUs);
}
