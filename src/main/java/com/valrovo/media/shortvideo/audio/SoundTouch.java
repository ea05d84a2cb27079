/*
 * Processes PCM in three buffered stages on each putBytes call. Bytes become samples in mInput,
 * stretch cuts fixed windows and cross-fades them into mStretched, and resample interpolates those
 * into little-endian bytes in mOutput, which getBytes drains in whole frames. Each stage keeps its
 * unused tail and a fractional read position, so input may arrive in any chunk sizes. finish
 * flushes the held tails.
 */
package com.valrovo.media.shortvideo.audio;

/**
 * 16位交错PCM的变速处理(纯Java)：
 * tempo 用重叠相加(OLA)伸缩时长而不改变音调，rate 用线性插值重采样，时长和音调一起改变。
 * 只支持每采样2字节；track 与 pitchSemi 仅为保持调用方的签名，音调不单独调整。
 */
public class SoundTouch {
    private final int mChannels;
    /** 每段长度与交叉淡化长度，单位帧 */
    private final int mSeqFrames;
    private final int mOverlapFrames;
    private float mTempo;
    private float mRate = 1f;

    private short[] mInput = new short[0];
    private int mInputLen;
    private double mSkipPos;
    /**
     * Last ov frames of the previous window, kept to cross-fade into the next one; null before the
     * first window.
     */
    private short[] mMid;

    private short[] mStretched = new short[0];
    private int mStretchedLen;
    private double mRatePos;

    private byte[] mOutput = new byte[0];
    private int mOutputLen;

    public SoundTouch(int track, int channels, int sampleRate, int bytesPerSample, float tempo, float pitchSemi) {
        mChannels = channels;
        // 40 ms and 10 ms of audio; for example, 44100 Hz gives 1764 and 441 frames, so each
        // window adds 1323 frames.
        mSeqFrames = sampleRate * 40 / 1000;
        mOverlapFrames = sampleRate * 10 / 1000;
        mTempo = tempo;
    }

    public synchronized void setTempo(float tempo) {
        mTempo = tempo;
    }

    public synchronized void setRate(float rate) {
        mRate = rate;
    }

    public synchronized void setup() {
        clearBuffer();
    }

    public synchronized void clearBuffer() {
        // Lengths are reset but the arrays are kept. With mMid null, the next window starts
        // without a cross-fade.
        mInputLen = 0;
        mSkipPos = 0;
        mMid = null;
        mStretchedLen = 0;
        mRatePos = 0;
        mOutputLen = 0;
    }

    public synchronized void putBytes(byte[] data) {
        // An odd trailing byte is dropped. Sign extension of the high byte gives the signed
        // sample, for example 0x34, 0xFE -> -460.
        int samples = data.length / 2;
        mInput = ensure(mInput, mInputLen + samples);
        for (int i = 0; i < samples; i++) {
            mInput[mInputLen++] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }
        stretch();
        resample();
    }

    /**
     * 取出已处理好的字节(整帧)，返回字节数，没有时返回0
     */
    public synchronized int getBytes(byte[] out) {
        int frameBytes = mChannels * 2;
        // Rounded down to whole frames; for example, stereo with a 1001-byte array copies at most
        // 1000 bytes.
        int n = Math.min(out.length / frameBytes * frameBytes, mOutputLen);
        System.arraycopy(mOutput, 0, out, 0, n);
        System.arraycopy(mOutput, n, mOutput, 0, mOutputLen - n);
        mOutputLen -= n;
        return n;
    }

    /**
     * 输入结束：把缓存中剩余的数据输出
     */
    public synchronized void finish() {
        if (mMid != null) {
            // The held overlap is written as is, since no later window will fade it.
            appendStretched(mMid, 0, mMid.length);
        }
        mMid = null;
        mInputLen = 0;
        mSkipPos = 0;
        resample();
        if (mStretchedLen > 0) {
            // resample keeps the last frame for interpolation, so it is written directly here.
            appendOutput(mStretched, mStretchedLen - mChannels, mChannels);
        }
        mStretchedLen = 0;
        mRatePos = 0;
    }

    /** 每段输出 seq - overlap 帧，输入前进 tempo * (seq - overlap) 帧 */
    private void stretch() {
        int ch = mChannels;
        int seq = mSeqFrames;
        int ov = mOverlapFrames;
        // Runs while a whole window from floor(mSkipPos) is buffered. mTempo must be above 0, or
        // the position never advances and the loop never ends.
        while (((int) mSkipPos + seq) * ch <= mInputLen) {
            int start = (int) mSkipPos * ch;
            if (mMid == null) {
                appendStretched(mInput, start, (seq - ov) * ch);
                mMid = new short[ov * ch];
            } else {
                short[] fade = new short[ov * ch];
                for (int i = 0; i < ov * ch; i++) {
                    // The weight rises linearly from 0 to (ov - 1) / ov per frame and is shared by
                    // all channels of that frame.
                    float w = (i / ch) / (float) ov;
                    fade[i] = (short) Math.round(mMid[i] * (1 - w) + mInput[start + i] * w);
                }
                appendStretched(fade, 0, fade.length);
                appendStretched(mInput, start + ov * ch, (seq - 2 * ov) * ch);
            }
            System.arraycopy(mInput, start + (seq - ov) * ch, mMid, 0, ov * ch);
            // For example, tempo 2 at 44100 Hz: each window adds 1323 frames but skips 2646 input
            // frames, which halves the duration.
            mSkipPos += mTempo * (seq - ov);
        }
        // Drops whole consumed frames and keeps the fraction, plus any overshoot past the buffer,
        // in mSkipPos.
        int drop = Math.min((int) mSkipPos, mInputLen / ch);
        System.arraycopy(mInput, drop * ch, mInput, 0, mInputLen - drop * ch);
        mInputLen -= drop * ch;
        mSkipPos -= drop;
    }

    /** 按 rate 线性插值，最后一帧留给下一次插值 */
    private void resample() {
        int ch = mChannels;
        int frames = mStretchedLen / ch;
        short[] frame = new short[ch];
        while (mRatePos + 1 < frames) {
            int i = (int) mRatePos;
            float f = (float) (mRatePos - i);
            for (int c = 0; c < ch; c++) {
                frame[c] = (short) Math.round(mStretched[i * ch + c] * (1 - f) + mStretched[(i + 1) * ch + c] * f);
            }
            appendOutput(frame, 0, ch);
            // Needs frame i + 1, so the last frame stays buffered. For example, rate 0.5 reads
            // positions 0, 0.5, 1 and so on, doubling the frame count, while rate 2 takes every
            // other frame. The rate must be above 0.
            mRatePos += mRate;
        }
        int drop = Math.min((int) mRatePos, frames);
        System.arraycopy(mStretched, drop * ch, mStretched, 0, mStretchedLen - drop * ch);
        mStretchedLen -= drop * ch;
        mRatePos -= drop;
    }

    private void appendStretched(short[] src, int off, int len) {
        mStretched = ensure(mStretched, mStretchedLen + len);
        System.arraycopy(src, off, mStretched, mStretchedLen, len);
        mStretchedLen += len;
    }

    private void appendOutput(short[] src, int off, int len) {
        if (mOutput.length < mOutputLen + len * 2) {
            byte[] bigger = new byte[(mOutputLen + len * 2) * 2];
            System.arraycopy(mOutput, 0, bigger, 0, mOutputLen);
            mOutput = bigger;
        }
        for (int i = 0; i < len; i++) {
            mOutput[mOutputLen++] = (byte) src[off + i];
            mOutput[mOutputLen++] = (byte) (src[off + i] >> 8);
        }
    }

    private static short[] ensure(short[] array, int size) {
        if (array.length >= size) {
            return array;
        }
        short[] bigger = new short[size * 2];
        System.arraycopy(array, 0, bigger, 0, array.length);
        return bigger;
    }
}
