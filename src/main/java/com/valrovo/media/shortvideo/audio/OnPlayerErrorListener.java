/*
 * Lets a caller react when an IAudioPlayer fails to prepare; it carries no error detail.
 */
package com.valrovo.media.shortvideo.audio;

/**
 * 播放器准备失败
 */
public interface OnPlayerErrorListener {
    void onError();
}
