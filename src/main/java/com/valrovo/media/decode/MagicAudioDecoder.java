/*
 * Decodes audio for preview on the MediaDecoder thread and hands each non-empty PCM buffer to the
 * listener. It reports no frames, so the only afterOutput call comes at end of stream, where it
 * reports finished with interrupt false. The listener must be set before start, because both
 * callbacks use it without a null check.
 */
package com.valrovo.media.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.ByteBuffer;

/**
 * 预览用音频解码器：把 PCM 交给 onAudioDecode；到结尾回调 onAudioDecodeFinished(false)。
 */
public class MagicAudioDecoder extends MediaDecoder {

    public interface AudioDecodeListener {

        /**
         * byteBuffer 只在回调期间有效，数据在 bi.offset 起的 bi.size 字节
         */
        void onAudioDecode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bi);

        void onAudioDecodeFinished(boolean interrupt);
    }

    private AudioDecodeListener mListener;

    public MagicAudioDecoder(MediaExtractor extractor, MediaCodec codec) {
        super(extractor, codec);
    }

    public void setListener(AudioDecodeListener listener) {
        this.mListener = listener;
    }

    /**
     * 从 startTimeUs 开始解码
     */
    public void start(long startTimeUs) {
        // Seeks before startDecode. The codec has not started yet, so seek only moves the
        // extractor and skips the flush.
        waitSeekTo(startTimeUs);
        startDecode("MagicAudioDecoder");
    }

    @Override
    boolean onOutput(int index, MediaCodec.BufferInfo info) {
        // PCM 在锁内交出，跳转不会与正在写出的数据交错
        if (info.size > 0) mListener.onAudioDecode(mCodec.getOutputBuffer(index), info);
        // Each buffer is released right after the callback; false means it is not rendered to a
        // surface.
        mCodec.releaseOutputBuffer(index, false);
        // Returning false means no frame, so afterOutput runs only for the end-of-stream buffer.
        return false;
    }

    @Override
    void afterOutput(MediaCodec.BufferInfo info, boolean frame, boolean end) {
        // info and the flags go unused, and interrupt is always false here.
        mListener.onAudioDecodeFinished(false);
    }
}
