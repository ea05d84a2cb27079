/*
 * Splits a media file into its compressed audio and video samples without decoding them. prepare()
 * opens one MediaExtractor per track type on the same path and selects the audio or video track in
 * each; start() runs a thread per present track that reports the track format, then reads every
 * sample from time zero and hands it to the listener with a filled BufferInfo. Each thread
 * releases its extractor and marks itself done, and the listener gets onExtractFinish once all
 * present tracks are done, with a flag saying whether stop() cut the run short.
 */
package com.valrovo.media.shortvideo.combine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.valrovo.media.shortvideo.MediaUtil;
import com.valrovo.media.utils.MediaLog;

import java.nio.ByteBuffer;

/**
 * 将视频切割成音频流和视频流
 */
public class VideoClipExtractor {
    public static final String TAG = "VideoClipExtractor";

    private MediaExtractor mAudioExtractor;
    private MediaExtractor mVideoExtractor;

    private String mPath;

    private VideoClipExtractorListener mListener;

    private AudioExtractThread mAudioExtractThread;
    private VideoExtractThread mVideoExtractThread;

    private boolean mExtractAudio;
    private boolean mExtractVideo;

    /**
     * These start true so stop() before any start() returns at once; start() sets them false for
     * each run.
     */
    private boolean audioFinish = true;
    private boolean videoFinish = true;
    private boolean finish = true;
    /**
     * volatile because stop() sets it on the caller's thread while the extract threads read it
     * after each sample.
     */
    private volatile boolean interrupted = false;

    private boolean prepared = false;

    /**
     * -1 means the track type is absent from the file.
     */
    private int mAudioTrack = -1;
    private int mVideoTrack = -1;

    private class AudioExtractThread extends Thread {
        public void run() {
            MediaFormat audioFormat = mAudioExtractor.getTrackFormat(mAudioTrack);
            if (mListener != null) {
                mListener.onAudioFormat(audioFormat);
            }

            mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // Buffer and BufferInfo are reused for every sample, so listeners must use or copy the
            // data before returning.
            ByteBuffer buffer = ByteBuffer.allocate(5120);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean finish;
            do {
                // Size, time and flags are read before advance() so they describe the sample just
                // copied into the buffer.
                int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                long presentationTimeUs = mAudioExtractor.getSampleTime();
                int flags = mAudioExtractor.getSampleFlags();
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = flags;
                bufferInfo.presentationTimeUs = presentationTimeUs;
                if (mListener != null) {
                    mListener.onAudioData(buffer, bufferInfo);
                }

                // The interrupted flag is checked only after a sample has been delivered, so
                // stop() lets the current sample through.
                finish = !mAudioExtractor.advance() || interrupted;
            } while (!finish);

            // The extractor is released before the finish is reported, so a listener may prepare
            // the next run at once; prepared is cleared, so prepare() must be called again before
            // the next start().
            mAudioExtractor.release();

            onExtractAudioFinish();
        }
    }

    private class VideoExtractThread extends Thread {
        public void run() {
            MediaFormat videoFormat = mVideoExtractor.getTrackFormat(mVideoTrack);
            if (mListener != null) {
                mListener.onVideoFormat(videoFormat);
            }

            mVideoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // Sized at 500 * 1024 bytes; readSampleData writes each frame from offset 0 and the
            // same buffer is passed on every time.
            ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean finish;
            do {
                int sampleSize = mVideoExtractor.readSampleData(buffer, 0);
                long presentationTimeUs = mVideoExtractor.getSampleTime();
                int flags = mVideoExtractor.getSampleFlags();
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                bufferInfo.flags = flags;
                bufferInfo.presentationTimeUs = presentationTimeUs;
                if (mListener != null) {
                    mListener.onVideoData(buffer, bufferInfo);
                }

                finish = !mVideoExtractor.advance() || interrupted;
            } while (!finish);

            mVideoExtractor.release();

            onExtractVideoFinish();
        }
    }

    public static final int NO_ERROR = 0;
    public static final int ERROR_PATH = 1;
    public static final int ERROR_NO_TRACK = 2;

    public void setPath(String videoPath) {
        mPath = videoPath;
    }

    public void setListener(VideoClipExtractorListener listener) {
        mListener = listener;
    }

    public int prepare() {
        if (TextUtils.isEmpty(mPath)) {
            return ERROR_PATH;
        }

        // Reset so a failed open leaves -1 rather than a track index from an earlier prepare.
        mAudioTrack = -1;
        mVideoTrack = -1;
        try {
            mAudioExtractor = MediaUtil.createExtractor(mPath);
            mAudioTrack = MediaUtil.getAndSelectAudioTrackIndex(mAudioExtractor);
            if (mAudioTrack == -1) {
                mAudioExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mVideoExtractor = MediaUtil.createExtractor(mPath);
            mVideoTrack = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
            if (mVideoTrack == -1) {
                mVideoExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Either track may be missing; only a file with neither fails, and a missing track is
        // simply not extracted.
        if (mAudioTrack == -1 && mVideoTrack == -1) {
            MediaLog.d(TAG, "Prepare fail, no track");
            return ERROR_NO_TRACK;
        }
        mExtractAudio = mAudioTrack != -1;
        mExtractVideo = mVideoTrack != -1;

        prepared = true;
        return NO_ERROR;
    }

    public void start() {
        if (!prepared) {
            return;
        }
        // A run still in progress blocks a new start.
        if (!finish) {
            return;
        }

        // Flags are cleared before the threads start so onFinish cannot see done flags from the
        // previous run.
        finish = false;
        audioFinish = false;
        videoFinish = false;
        interrupted = false;
        if (mExtractVideo) {
            mVideoExtractThread = new VideoExtractThread();
            mVideoExtractThread.start();
        }
        if (mExtractAudio) {
            mAudioExtractThread = new AudioExtractThread();
            mAudioExtractThread.start();
        }
    }

    public void stop() {
        if (finish) {
            return;
        }
        // The joins block the caller until both threads have exited; joining a thread from a run
        // that already ended returns at once.
        interrupted = true;
        if (mVideoExtractThread != null) {
            try {
                mVideoExtractThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mAudioExtractThread != null) {
            try {
                mAudioExtractThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on this object, so the two threads set their flag and run onFinish one at a
     * time.
     */
    private synchronized void onExtractVideoFinish() {
        videoFinish = true;
        onFinish();
    }

    private synchronized void onExtractAudioFinish() {
        audioFinish = true;
        onFinish();
    }

    private void onFinish() {
        if (finish) {
            return;
        }
        // An absent track counts as done, e.g. a video-only file finishes when the video thread
        // alone reports in; finish is set first so the listener fires once per run.
        if ((audioFinish || !mExtractAudio) && (videoFinish || !mExtractVideo)) {
            finish = true;
            prepared = false;
            if (mListener != null) {
                // Runs on whichever extract thread finished last.
                mListener.onExtractFinish(interrupted);
            }
        }
    }

    /**
     * Callbacks run on the extract threads, so audio and video calls can arrive from two threads
     * at once.
     */
    public interface VideoClipExtractorListener {
        void onAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo);
        void onVideoData(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo);
        void onAudioFormat(MediaFormat audioFormat);
        void onVideoFormat(MediaFormat videoFormat);
        void onExtractFinish(boolean interrupted);
    }
}
