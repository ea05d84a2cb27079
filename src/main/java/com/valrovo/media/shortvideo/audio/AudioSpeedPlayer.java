/*
 * Plays the audio track of a media file through an AudioTrack, optionally changing its speed with
 * SoundTouch. prepare() opens an extractor and a MediaCodec decoder, hands them to an
 * AudioSpeedDecoder, and builds SoundTouch and the AudioTrack for the track's sample rate and
 * channel count. The decoder then calls back onAudioDecode with PCM, which is written to the track
 * either directly or through SoundTouch. A State field gates the calls: prepare() moves to
 * PREPARE, start() to PLAY, pause() and resume() switch between PLAY and PAUSE, stop() returns to
 * PREPARE and release() to INIT. Error and completion callbacks are posted to the handler built on
 * the constructing thread's looper.
 */
package com.valrovo.media.shortvideo.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.text.TextUtils;

import com.valrovo.media.shortvideo.MediaUtil;
import com.valrovo.media.utils.MediaLog;
import com.valrovo.media.utils.WeakHandler;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 多媒体播放器，用于变速
 * 暂时只支持音频
 */
public class AudioSpeedPlayer implements DecodeListener, IAudioPlayer {
    public static final String TAG = "AudioSpeedPlayer";

    private enum State {
        INIT, PREPARE, PLAY, PAUSE
    }

    /**
     * Calls made in the wrong state return without effect, as the guards at the top of start,
     * pause, resume, stop and seekTo show.
     */
    private State mState = State.INIT;

    private boolean mIsLooping;

    /**
     * Track duration in microseconds from the format's KEY_DURATION; getDuration() divides by 1000
     * to report milliseconds.
     */
    private long mDurationUs;
    // 可以不精确
    private long mCurrentTimeUs;

    private String mFilePath;

    private AudioTrack mAudioTrack;
    /**
     * Byte count used three ways: as the AudioTrack buffer size, as the largest slice per direct
     * write() call, and as the size of the SoundTouch output buffer.
     */
    private int mAudioTrackMinBuffer;

    private AudioSpeedDecoder mAudioDecoder;

    /**
     * Reused copy target for decoded PCM; it is reallocated only when a buffer of a different size
     * arrives.
     */
    private byte[] mAudioChunk;

    /**
     * Created with the looper of the thread that constructs the player, so posted listener calls
     * run on that thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.myLooper());

    /**
     * Speed settings handed to SoundTouch at prepare time; while all three are 1 the PCM bypasses
     * SoundTouch entirely.
     */
    private float mTempo = 1f;
    private float mPitchSemi = 1f;
    private float mRate = 1f;
    private SoundTouch mSoundTouch;
    private byte[] mSoundTouchBuffer;

    private OnPlayerErrorListener mErrorListener;
    private OnPlayerCompleteListener mCompleteListener;
    private OnPlayerFinishListener mFinishListener;

    /**
     * Two bytes per sample matches the ENCODING_PCM_16BIT used for the AudioTrack.
     */
    protected static final int DEFAULT_BYTES_PER_SAMPLE = 2;

    public static final int NO_ERROR = 0;
    public static final int ERROR_NO_PATH = 1;
    public static final int ERROR_FILE_NOT_EXIST = 2;
    public static final int ERROR_INIT_EXTRACTOR = 3;
    public static final int ERROR_INIT_CODEC = 4;

    @Override
    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    @Override
    public void setDataSource(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public synchronized void prepare() {
        // On failure the state is left unchanged and the error listener runs later on the
        // handler's thread, not from inside prepare().
        int check = initCheck();
        if (check != NO_ERROR) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mErrorListener != null) {
                        mErrorListener.onError();
                    }
                }
            });
            return;
        }

        mState = State.PREPARE;
    }

    /**
     * Returns one of the ERROR_ codes; only NO_ERROR leaves the decoder, SoundTouch and AudioTrack
     * built, and the codec failure path releases what it opened.
     */
    private int initCheck() {
        if (TextUtils.isEmpty(mFilePath)) {
            MediaLog.d(TAG, "Prepare fail, empty path");
            return ERROR_NO_PATH;
        }
        File file = new File(mFilePath);
        if (!file.exists()) {
            MediaLog.d(TAG, "Prepare fail, error path");
            return ERROR_FILE_NOT_EXIST;
        }
        MediaExtractor audioExtractor = null;

        // -1 stays as the failure marker if createExtractor throws or no audio track is found, so
        // both cases end in ERROR_INIT_EXTRACTOR.
        int audioTrackIndex = -1;
        try {
            audioExtractor = MediaUtil.createExtractor(mFilePath);
            audioTrackIndex = MediaUtil.getAndSelectAudioTrackIndex(audioExtractor);
            if (audioTrackIndex == -1) {
                audioExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (audioTrackIndex == -1) {
            MediaLog.d(TAG, "Prepare fail, no track");
            return ERROR_INIT_EXTRACTOR;
        }

        MediaFormat audioTrackFormat = audioExtractor.getTrackFormat(audioTrackIndex);
        String audioMime = MediaUtil.getMimeTypeFor(audioTrackFormat);
        int sampleRate = audioTrackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelNum = audioTrackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mDurationUs = audioTrackFormat.getLong(MediaFormat.KEY_DURATION);

        MediaCodec audioDecoder = null;
        try {
            audioDecoder = MediaCodec.createDecoderByType(audioMime);
            audioDecoder.configure(audioTrackFormat, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (audioDecoder != null) {
                audioDecoder.release();
            }
            audioExtractor.release();
            MediaLog.d(TAG, "Prepare fail, can not init decode MediaCodec");
            return ERROR_INIT_CODEC;
        }



        // The decoder takes the extractor and codec; looping is copied here, so setLooping() must
        // come before prepare() to take effect.
        mAudioDecoder = new AudioSpeedDecoder(audioExtractor, audioDecoder);
        mAudioDecoder.setLooping(mIsLooping);
        mAudioDecoder.setListener(this);

        // A tempo stored by setSpeed() before prepare is applied here.
        mSoundTouch = new SoundTouch(0, channelNum, sampleRate, DEFAULT_BYTES_PER_SAMPLE, mTempo, mPitchSemi);
        mSoundTouch.setRate(mRate);

        int channelConfig;
        // Any channel count other than 2 uses the mono output config, while channelNum itself
        // still goes to SoundTouch unchanged.
        switch (channelNum) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
        }

        mAudioTrackMinBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported parameters; the fallback
        // is 100 ms of PCM, e.g. 44100 Hz stereo gives 44100*2*2*100/1000 = 17640 bytes.
        if (mAudioTrackMinBuffer <= 0) {
            // TODO default 100ms
            mAudioTrackMinBuffer = sampleRate * channelNum * DEFAULT_BYTES_PER_SAMPLE * 100 / 1000;
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                mAudioTrackMinBuffer,
                AudioTrack.MODE_STREAM);
        MediaLog.d(TAG, "Audio track min buffer: " + mAudioTrackMinBuffer);
        return NO_ERROR;
    }


    // -------------------------------- DecodeListener ---------------------------
    @Override
    public void onAudioDecode(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Bounding position and limit to the valid region makes get() copy exactly bufferInfo.size
        // bytes.
        audioBuffer.position(bufferInfo.offset);
        audioBuffer.limit(bufferInfo.offset + bufferInfo.size);

        if (mAudioChunk == null || mAudioChunk.length != bufferInfo.size) {
            mAudioChunk = new byte[bufferInfo.size];
        }
        audioBuffer.get(mAudioChunk);
        writePcmToAudioTrack(mAudioChunk);

        // Position follows the last decoded buffer, not what the AudioTrack has actually played.
        mCurrentTimeUs = bufferInfo.presentationTimeUs;
    }

    private void writePcmToAudioTrack(byte[] audioChunk) {
        // Direct path writes the chunk in slices of at most mAudioTrackMinBuffer bytes; e.g. 7000
        // bytes with a 3000-byte minimum go out as 3000, 3000 and 1000.
        if (mPitchSemi == 1f && mRate == 1f && mTempo == 1f) {
            // 原速录制直接写bytes
            int length = audioChunk.length;
            int i = 0;
            // Being a do-while, an empty chunk still makes one zero-length write.
            do {
                int bufferSize = mAudioTrackMinBuffer;
                if (length <= bufferSize) {
                    bufferSize = length;
                }
                mAudioTrack.write(audioChunk, i, bufferSize);
                i += bufferSize;
                length -= bufferSize;
            } while (length > 0);
        } else {
            // 用SoundTouch变速处理
            mSoundTouch.putBytes(audioChunk);
            // Allocated once, so its size is fixed by the min buffer computed at the first
            // successful prepare.
            if (mSoundTouchBuffer == null) {
                mSoundTouchBuffer = new byte[mAudioTrackMinBuffer];
            }
            int soundTouchReadLen = mSoundTouch.getBytes(mSoundTouchBuffer);
            // Reads until getBytes returns 0 or less, so all output SoundTouch has ready for this
            // input reaches the track before the callback returns.
            while (soundTouchReadLen > 0) {
                mAudioTrack.write(mSoundTouchBuffer, 0, soundTouchReadLen);
                soundTouchReadLen = mSoundTouch.getBytes(mSoundTouchBuffer);
            }
        }
    }

    @Override
    public void onDecodeFinished(boolean isLoopDecode) {
        if (!isLoopDecode) {
            // Without looping, pausing first stops the track and clears SoundTouch, so the state is
            // PAUSE before the completion runs.
            pause();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCompleteListener != null) {
                        mCompleteListener.onComplete();
                    }
                }
            });
        } else {
            // In loop mode the finish listener is called directly on the decoder callback thread,
            // not posted, and the player is not paused.
            if (mFinishListener != null) {
                mFinishListener.onFinished();
            }
        }
    }
    // ---------------------------------------------------------------------------

    private synchronized void endClear() {
        MediaLog.d(TAG, "clear");
        // Stops the track and finishes SoundTouch, then resets speed to 1 so later writes take the
        // direct path until setSpeed() is called again; PREPARE lets start() run again.
        mAudioTrack.stop();
        mSoundTouch.finish();
        mTempo = 1f;
        mPitchSemi = 1f;
        mRate = 1f;

        mState = State.PREPARE;
    }

    @Override
    public synchronized void start() {
        if (mState != State.PREPARE) {
            return;
        }
        MediaLog.d(TAG, "Start");

        // SoundTouch is set up on each start because stop() finishes it.
        mSoundTouch.setup();
        mAudioTrack.play();
        mAudioDecoder.start();

        // Position reads 0 until the first decoded buffer arrives.
        mCurrentTimeUs = 0;

        mState = State.PLAY;
    }

    @Override
    public synchronized void pause() {
        if (mState != State.PLAY) {
            return;
        }
        MediaLog.d(TAG, "Pause");

        // The decoder is paused before the track is flushed so no new PCM is written meanwhile;
        // flush and clearBuffer drop queued audio so a later resume or seek starts without stale
        // samples.
        mAudioDecoder.pause();
        mAudioTrack.pause();
        mAudioTrack.flush();

        mSoundTouch.clearBuffer();

        mState = State.PAUSE;
    }

    @Override
    public synchronized void resume() {
        if (mState != State.PAUSE) {
            return;
        }
        MediaLog.d(TAG, "Resume");

        mAudioTrack.play();
        mAudioDecoder.resume();

        mState = State.PLAY;
    }

    @Override
    public synchronized void stop() {
        if (mState != State.PLAY && mState != State.PAUSE) {
            return;
        }
        MediaLog.d(TAG, "Stop");

        mAudioDecoder.stop();
        endClear();
    }

    @Override
    public synchronized void seekTo(long msec) {
        if (mState != State.PLAY && mState != State.PAUSE) {
            return;
        }
        // A playing player is paused around the seek and resumed after it; a paused one stays
        // paused.
        boolean needResume = false;
        if (mState == State.PLAY) {
            needResume = true;
            pause();
            try {
                Thread.sleep(10);   // 等一下再执行seek
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Milliseconds to microseconds, e.g. 1500 ms becomes 1500000 us; the position is set at
        // once instead of waiting for the next decoded buffer.
        long usec = msec * 1000;
        mAudioDecoder.seekTo(usec);
        mCurrentTimeUs = usec;


        if (needResume) {
            resume();
        }
    }

    @Override
    public boolean isPlaying() {
        // True in PAUSE as well, so this reports an active session rather than audible playback.
        return mState == State.PLAY || mState == State.PAUSE;
    }

    @Override
    public void setSpeed(float tempo) {
        // Only tempo changes here; pitch and rate keep their values. The value is stored even
        // before prepare so initCheck can pass it to SoundTouch.
        mTempo = tempo;
        if (mSoundTouch != null) {
            mSoundTouch.setTempo(mTempo);
        }
    }

    @Override
    public long getDuration() {
        return mDurationUs / 1000;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentTimeUs / 1000;
    }

    @Override
    public void setOnErrorListener(OnPlayerErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public void setOnCompleteListener(OnPlayerCompleteListener listener) {
        mCompleteListener = listener;
    }

    @Override
    public void setOnFinishListener(OnPlayerFinishListener finishListener) {
        mFinishListener = finishListener;
    }

    @Override
    public synchronized void release() {
        // stop() is a no-op unless the state is PLAY or PAUSE; in PREPARE the decoder is stopped
        // here, which releases its codec and extractor if it was never started.
        stop();
        if (mState == State.PREPARE) {
            mAudioDecoder.stop();
        }

        // The track is null if prepare never succeeded.
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mDurationUs = 0;
        mCurrentTimeUs = 0;
        mState = State.INIT;
        MediaLog.d(TAG, "Release");

        if (mCompleteListener != null) {
            mCompleteListener = null;
        }
        if (mErrorListener != null) {
            mErrorListener = null;
        }
    }
}
