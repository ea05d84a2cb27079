/*
 * Plays one audio track on a decoder thread that other threads can pause, resume, seek and stop.
 * The controls only change fields under mLock. The thread reads them at the top of each pass
 * before feeding one sample and draining one output buffer. Unlike AudioDecoder, start also starts
 * the codec.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.valrovo.media.shortvideo.MediaUtil;

/**
 * 变速播放用的解码器：start 启动解码器和解码线程，支持暂停、继续、跳转和停止；
 * 到结尾时循环播放则回到开头并回调 onDecodeFinished(true)，否则回调 onDecodeFinished(false)
 */
public class AudioSpeedDecoder {
    private static final long TIMEOUT_US = 10000;

    private final MediaExtractor mExtractor;
    private final MediaCodec mCodec;
    private DecodeListener mListener;
    private boolean mLooping;

    private final Object mLock = new Object();
    private boolean mStarted;
    private boolean mPaused;
    private boolean mStopped;
    /**
     * Pending seek target in microseconds. -1 means none, so a negative argument to seekTo does
     * nothing.
     */
    private long mSeekUs = -1;

    public AudioSpeedDecoder(MediaExtractor extractor, MediaCodec codec) {
        mExtractor = extractor;
        mCodec = codec;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setListener(DecodeListener listener) {
        mListener = listener;
    }

    public void start() {
        mCodec.start();
        mStarted = true;
        new Thread(this::decode, "AudioSpeedDecoder").start();
    }

    public void pause() {
        synchronized (mLock) {
            mPaused = true;
        }
    }

    public void resume() {
        synchronized (mLock) {
            mPaused = false;
            mLock.notifyAll();
        }
    }

    /**
     * 结束解码线程，线程退出时释放解码器和 extractor；未 start 时在这里释放
     */
    public void stop() {
        synchronized (mLock) {
            mStopped = true;
            mLock.notifyAll();
        }
        // Without a running thread, nothing else would release the codec and extractor.
        if (!mStarted) {
            mCodec.release();
            mExtractor.release();
        }
    }

    public void seekTo(long usec) {
        synchronized (mLock) {
            mSeekUs = usec;
        }
    }

    private void decode() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (true) {
            synchronized (mLock) {
                // A loop rather than a single wait, so only resume or stop lets the thread go on.
                while (mPaused && !mStopped) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (mStopped) {
                    break;
                }
                if (mSeekUs >= 0) {
                    // flush drops buffers already queued, so no pre-seek audio comes out after the
                    // jump. inputDone is cleared so feeding restarts at the new position.
                    mCodec.flush();
                    mExtractor.seekTo(mSeekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    mSeekUs = -1;
                    inputDone = false;
                }
            }
            if (!inputDone) {
                inputDone = MediaUtil.queueNextSample(mExtractor, mCodec, TIMEOUT_US);
            }
            int out = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                if (info.size > 0) {
                    mListener.onAudioDecode(mCodec.getOutputBuffer(out), info);
                }
                mCodec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (mLooping) {
                        // Looping only records a seek to 0; the rewind happens at the top of the
                        // next pass, after the callback.
                        seekTo(0);
                    }
                    // Without looping, the thread keeps polling with nothing to feed until stop,
                    // or until a seekTo restarts input.
                    mListener.onDecodeFinished(mLooping);
                }
            }
        }
        mCodec.stop();
        mCodec.release();
        mExtractor.release();
    }
}
