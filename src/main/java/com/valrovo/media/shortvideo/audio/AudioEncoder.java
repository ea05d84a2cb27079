/*
 * Turns 16-bit PCM into AAC. putData, on the caller's thread, copies PCM into codec input buffers
 * and stamps each with a time derived from the bytes queued so far. A drain thread started by
 * start forwards encoded frames until it sees the end flag that stop queues. Call putData and stop
 * from one thread, since the byte count has no lock.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * putData 把PCM送入已启动的编码器，取出线程把AAC帧(不含codec-config)交给 onAudioEncode；
 * stop 送入结束标记，取完剩余输出后释放编码器并回调 onEncodeFinished(interrupt)
 */
public class AudioEncoder {
    private static final long TIMEOUT_US = 10000;

    private final MediaCodec mCodec;
    /** PCM每秒字节数，用于计算输入时间戳 */
    private final int mBytesPerSecond;
    private long mPcmBytes;
    private EncodeListener mListener;
    private volatile boolean mInterrupt;

    public AudioEncoder(MediaCodec codec, MediaFormat format) {
        mCodec = codec;
        // Assumes 2 bytes per sample; for example, 44100 Hz stereo gives 176400 bytes per second.
        mBytesPerSecond = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2;
    }

    public void setEncodeListener(EncodeListener listener) {
        mListener = listener;
    }

    /**
     * 编码器由调用方 start，这里只开启输出线程
     */
    public void start() {
        new Thread(this::drain, "AudioEncoder").start();
    }

    public void putData(ByteBuffer pcm, MediaCodec.BufferInfo info) {
        pcm.position(info.offset);
        pcm.limit(info.offset + info.size);
        while (pcm.hasRemaining()) {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                continue;
            }
            ByteBuffer in = mCodec.getInputBuffer(index);
            // A span larger than one input buffer is split over several buffers.
            int n = Math.min(in.remaining(), pcm.remaining());
            // The duplicate's limit bounds the copy to n bytes without touching pcm's own limit.
            ByteBuffer chunk = pcm.duplicate();
            chunk.limit(pcm.position() + n);
            in.put(chunk);
            pcm.position(pcm.position() + n);
            // The timestamp is taken before mPcmBytes grows, so each chunk is stamped with the
            // time of its first byte.
            mCodec.queueInputBuffer(index, 0, n, presentationTimeUs(), 0);
            mPcmBytes += n;
        }
    }

    public void stop(boolean interrupt) {
        mInterrupt = interrupt;
        int index;
        do {
            index = mCodec.dequeueInputBuffer(TIMEOUT_US);
        } while (index < 0);
        mCodec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private long presentationTimeUs() {
        // For example, after 88200 bytes at 176400 bytes per second: 88200 * 1000000 / 176400 =
        // 500000 us.
        return mPcmBytes * 1000000L / mBytesPerSecond;
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int out = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out < 0) {
                continue;
            }
            // The codec-config buffer holds setup data, not audio, so it is released without a
            // callback.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                mListener.onAudioEncode(mCodec.getOutputBuffer(out), info);
            }
            mCodec.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
        mCodec.stop();
        mCodec.release();
        mListener.onEncodeFinished(mInterrupt);
    }
}
