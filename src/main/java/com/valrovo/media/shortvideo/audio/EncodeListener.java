/*
 * Callbacks from AudioEncoder's drain thread: one per encoded frame, then one after the codec is
 * released, carrying the flag passed to stop.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 音频编码回调
 */
public interface EncodeListener {
    /**
     * 编码出的一帧AAC(不含codec-config)
     */
    void onAudioEncode(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo);

    void onEncodeFinished(boolean interrupt);
}
