/*
 * Decodes one audio track on a dedicated thread. Each pass feeds at most one sample and drains at
 * most one output buffer. Non-empty PCM goes to the listener on that thread. The loop ends at end
 * of stream or when stop is seen. Set the listener before start.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.valrovo.media.shortvideo.MediaUtil;

/**
 * 在自己的线程里把 extractor 的样本送入已启动的解码器，PCM 交给 onAudioDecode；
 * 结束时释放解码器并回调 onDecodeFinished(是否被中断)
 */
public class AudioDecoder {
    private static final long TIMEOUT_US = 10000;

    private final MediaCodec mCodec;
    private final MediaExtractor mExtractor;
    private DecodeListener mListener;
    /**
     * volatile so the decode thread sees stop without a lock. It is checked once per pass.
     */
    private volatile boolean mStopped;

    public AudioDecoder(MediaCodec codec, MediaExtractor extractor) {
        mCodec = codec;
        mExtractor = extractor;
    }

    public void setDecodeListener(DecodeListener listener) {
        mListener = listener;
    }

    /**
     * 解码器由调用方 start，这里只开启解码线程
     */
    public void start() {
        new Thread(this::decode, "AudioDecoder").start();
    }

    public void stop() {
        mStopped = true;
    }

    private void decode() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (!mStopped) {
            if (!inputDone) {
                inputDone = MediaUtil.queueNextSample(mExtractor, mCodec, TIMEOUT_US);
            }
            int out = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                // Empty buffers, such as the end marker, are released without a callback.
                if (info.size > 0) {
                    mListener.onAudioDecode(mCodec.getOutputBuffer(out), info);
                }
                mCodec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        // Read after the loop, so a stop that races with end of stream still reports an
        // interruption.
        boolean interrupted = mStopped;
        mCodec.stop();
        // Only the codec is released here; the extractor is left to its owner.
        mCodec.release();
        mListener.onDecodeFinished(interrupted);
    }
}
