/*
 * Runs one decode loop on its own thread. Each pass feeds the extractor's next sample to the
 * codec, takes one output buffer within 10ms, and passes it to the subclass. Every flag is guarded
 * by this object's lock. pause, resume, stop and the two seeks only set flags and notifyAll, and
 * the loop acts on them at the top of its next pass. The instance is single-use: once the loop
 * leaves, the codec and extractor are stopped and released.
 */
package com.valrovo.media.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.valrovo.media.shortvideo.MediaUtil;

/**
 * 预览解码器的公共部分：在自己的线程里把 extractor 的样本送进（已 configure、由 startDecode 启动的）
 * codec，逐个处理输出；暂停、继续、跳转、停止。到结尾后等待跳转或停止；停止后线程退出并释放 codec 和
 * extractor。
 */
abstract class MediaDecoder implements Runnable {

    /**
     * Timeout for both input and output dequeues (10ms). Because the output dequeue happens under
     * the lock, other synchronized calls can wait up to that long.
     */
    private static final long TIMEOUT_US = 10000;

    protected final MediaExtractor mExtractor;
    protected final MediaCodec mCodec;

    /**
     * Set by startDecode. seek uses it to know whether the codec may be flushed.
     */
    private boolean mStarted;
    private boolean mPaused;
    private boolean mStopped;
    /**
     * True once the extractor has no more samples, after which no more input is queued.
     */
    private boolean mInputDone;
    /**
     * True after the end-of-stream output buffer. The loop then waits until a seek or a stop.
     */
    private boolean mEnded;
    /**
     * -1 means no pending seek, so a negative position passed to directSeekTo is treated as no
     * seek.
     */
    private long mSeekUs = -1;

    MediaDecoder(MediaExtractor extractor, MediaCodec codec) {
        this.mExtractor = extractor;
        this.mCodec = codec;
    }

    /**
     * 锁内处理并释放一个输出缓冲，返回它是否带画面
     */
    abstract boolean onOutput(int index, MediaCodec.BufferInfo info);

    /**
     * 锁外回调（回调里可以再调本解码器的方法）
     */
    abstract void afterOutput(MediaCodec.BufferInfo info, boolean frame, boolean end);

    /**
     * The codec is started before the thread exists, so the loop's first dequeue finds it running.
     */
    synchronized void startDecode(String name) {
        mCodec.start();
        mStarted = true;
        new Thread(this, name).start();
    }

    public synchronized void pause() {
        // Takes effect at the next pass; no notify is needed because the thread only has to start
        // waiting.
        mPaused = true;
    }

    public synchronized void resume() {
        mPaused = false;
        notifyAll();
    }

    public synchronized void stop() {
        // The thread leaves its loop at the next check and then releases the codec and extractor
        // itself.
        mStopped = true;
        notifyAll();
    }

    /**
     * 立即跳到 us，返回时已完成；唤醒在结尾等待的解码线程
     */
    public synchronized void waitSeekTo(long us) {
        // After stop the position is not changed, because the codec may already be released.
        if (!mStopped) seek(us);
        notifyAll();
    }

    /**
     * 只记下位置，由解码线程在下一轮跳转，不等待
     */
    public synchronized void directSeekTo(long us) {
        // Overwrites any earlier pending position; only the last one is applied.
        mSeekUs = us;
        notifyAll();
    }

    /**
     * 调用方持有锁；codec 未启动时只移动 extractor
     */
    private void seek(long us) {
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before us, so decoding may resume
        // slightly earlier than asked.
        mExtractor.seekTo(us, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Flushing drops buffers already in the codec; it is only done once the codec has been
        // started.
        if (mStarted) mCodec.flush();
        // Clears the pending position so a waitSeekTo supersedes an earlier directSeekTo.
        mSeekUs = -1;
        // Clearing both end flags lets the loop feed and decode again after reaching the end.
        mInputDone = false;
        mEnded = false;
    }

    @Override
    public void run() {
        // This BufferInfo is reused on every pass, so callbacks must not keep it.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                boolean frame = false;
                boolean end = false;
                synchronized (this) {
                    while (!mStopped && (mPaused || (mEnded && mSeekUs < 0))) wait();
                    if (mStopped) break;
                    // A pending seek is applied before queueing input, so no stale sample is fed
                    // after the jump.
                    if (mSeekUs >= 0) seek(mSeekUs);
                    if (!mInputDone) queueInput();
                    // A negative index (no buffer within the timeout, or a format or buffer
                    // change) is skipped and the loop goes round again.
                    int index = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        frame = onOutput(index, info);
                        // mEnded only changes when a real output buffer arrives.
                        mEnded = end;
                    }
                }
                // Runs outside the lock, so other threads' calls are not blocked during the
                // callback.
                if (frame || end) afterOutput(info, frame, end);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Release happens once on the decode thread, so startDecode cannot be called again on this
        // instance.
        mCodec.stop();
        mCodec.release();
        mExtractor.release();
    }

    /**
     * 送一个样本进 codec，没有样本时送结束标记
     */
    private void queueInput() {
        // A true result marks input done; queueInput is then skipped until a seek resets
        // mInputDone.
        if (MediaUtil.queueNextSample(mExtractor, mCodec, TIMEOUT_US)) {
            mInputDone = true;
        }
    }
}
