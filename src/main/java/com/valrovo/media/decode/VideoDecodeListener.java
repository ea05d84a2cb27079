/*
 * Callbacks a video decoder makes for each decoded frame, in one of three forms, and once when
 * decoding stops.
 */
package com.valrovo.media.decode;

import android.media.Image;
import android.media.MediaCodec;

/**
 * 视频解码回调
 */
public interface VideoDecodeListener {

    void onVideoDecode(MediaCodec.BufferInfo bi);

    void onVideoDecode(MediaCodec.BufferInfo bi, Image image);

    /**
     * 一帧已送到解码输出 Surface 后回调；autoDropVideoFrame 为 true 时迟到的帧可以不画
     */
    void onVideoDecode(MediaCodec.BufferInfo bi, boolean autoDropVideoFrame);

    /**
     * PreviewVideoDecoder passes false at the end of the stream.
     */
    void onVideoDecodeFinished(boolean interrupt);
}
