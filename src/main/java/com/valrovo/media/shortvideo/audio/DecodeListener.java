package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 音频解码回调
 */
public interface DecodeListener {
    /**
     * 解码出的一段PCM
     */
    void onAudioDecode(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 解码结束；参数含义由解码器决定：AudioDecoder 为是否被中断，AudioSpeedDecoder 为是否是循环中的一轮结束
     */
    void onDecodeFinished(boolean flag);
}
