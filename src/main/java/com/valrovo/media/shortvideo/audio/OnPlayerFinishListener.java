/*
 * Lets a caller react each time a looping IAudioPlayer finishes one pass.
 */
package com.valrovo.media.shortvideo.audio;

/**
 * 循环播放时一轮播放结束
 */
public interface OnPlayerFinishListener {
    void onFinished();
}
