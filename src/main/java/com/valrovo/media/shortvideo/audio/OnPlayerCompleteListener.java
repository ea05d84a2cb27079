/*
 * Lets a caller react once when an IAudioPlayer plays to the end.
 */
package com.valrovo.media.shortvideo.audio;

/**
 * 播放到结尾(不循环)
 */
public interface OnPlayerCompleteListener {
    void onComplete();
}
