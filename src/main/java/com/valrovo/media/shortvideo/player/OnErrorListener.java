package com.valrovo.media.shortvideo.player;

/**
 * 播放出错。code：1 没有音轨也没有视频轨，2 视频解码器创建失败，3 音频解码器创建或配置失败，4 未准备好就 start
 */
public interface OnErrorListener {

    void onError(int code);
}
