/*
 * Plays a video file to an EGL display surface and its audio, or a separate audio file, through an
 * AudioTrack, with optional speed and repeat effects. prepare() builds the extractors, codecs,
 * surfaces, SoundTouch and AudioTrack, and start() launches the decoders, which hand output back
 * through onVideoDecode and onAudioDecode. Each video frame is paced against System.nanoTime using
 * mVideoReferenceTime and mVideoReferencePts, and every seek or resume clears the reference so the
 * next frame re-anchors the clock. mState enforces the order prepare, start, pause/resume, stop,
 * release, and mErrorState carries prepare failures that start reports to the error listener.
 */
package com.valrovo.media.shortvideo.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.valrovo.media.decode.IVideoDecoder;
import com.valrovo.media.decode.MagicAudioDecoder;
import com.valrovo.media.decode.PreviewVideoDecoder;
import com.valrovo.media.decode.VideoDecodeListener;
import com.valrovo.media.fulive.core.FULive;
import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;
import com.valrovo.media.shortvideo.MediaUtil;
import com.valrovo.media.shortvideo.audio.SoundTouch;
import com.valrovo.media.shortvideo.player.effect.RepeatEffect;
import com.valrovo.media.shortvideo.player.effect.SpeedEffect;
import com.valrovo.media.utils.StringUtil;
import com.valrovo.media.video.PreviewRender;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 播放器
 */
public class PreviewPlayer implements MagicAudioDecoder.AudioDecodeListener, VideoDecodeListener, MagicPlayer {

    public static final String TAG = "PreviewPlayer";
    /**
     * When false, prepare opens no audio extractor, so mPlayAudio stays false and only video is
     * played.
     */
    private boolean mAllowAudio = true;

    /**
     * Matches ENCODING_PCM_16BIT used for the AudioTrack and the sample width given to SoundTouch.
     */
    protected static final int DEFAULT_BYTES_PER_SAMPLE = 2;
    /**
     * Allocated lazily at mAudioTrackMinBuffer bytes and reused for every drain of SoundTouch
     * output.
     */
    private byte[] mSoundTouchBuffer;
    /**
     * Monitor that videoWait sleeps on for frame pacing; notifyVideo wakes it early so stop and
     * waitVideoSeek need not wait out a frame delay.
     */
    private final Object mVideoWait = new Object();

    private int mFrequency;
    private int mChannelCount;

    /**
     * Loop restart points: onVideoDecodeFinished seeks back here, and start begins the audio
     * decoder at mStartAudioTimeUs.
     */
    private long mStartVideoTimeUs;
    private long mStartAudioTimeUs;
    /**
     * -1 means no end cut; otherwise a video frame at or past this pts ends the pass without being
     * drawn.
     */
    private long mEndVideoTimeUs = -1;
    private long mEndAudioTimeUs = -1;

    private Surface mSurface;

    /**
     * Used as the AudioTrack buffer size, the largest chunk per write on the pass-through path,
     * and the SoundTouch output buffer size.
     */
    private int mAudioTrackMinBuffer;
    private long mFirstVideoTimeUs = -1;
    /**
     * Counts drawn frames; neither prepare nor start resets it.
     */
    private int firstDecodeAutoPauseCount;

    private enum State {
        INIT, PREPARE, PLAY, PAUSE,
    }

    private State mState = State.INIT;
    /**
     * 0 means no error; prepare sets 1 when neither track is found, 2 when the video decoder
     * cannot be created, 3 when the audio decoder fails; start itself reports 4 for a wrong state.
     */
    private int mErrorState = 0;
    private long mAudioDurationUs;
    /**
     * Set by prepare only when the matching track was found; every later audio or video step is
     * skipped when its flag is false.
     */
    private boolean mPlayAudio;
    private boolean mPlayVideo;
    private MediaCodec audioMediaCodec;
    private MediaCodec videoMediaCodec;
    private MagicAudioDecoder mAudioDecoder;
    private IVideoDecoder mVideoDecoder;
    private VideoDecodeListener mVideoDecodeListener;
    private int mRenderWidth;
    private int mRenderHeight;

    private String mVideoFilePath;
    private String mAudioFilePath;

    private TextureNormalRenderer mTextureRenderer;
    private DisplaySurface mDisplaySurface;
    private DecodeSurface mDecodeSurface;
    private long mVideoDurationUs;


    private long mAudioPtsUs;
    private byte[] mAudioChunk;
    private SoundTouch mSoundTouch;
    private AudioTrack mAudioTrack;
    /**
     * When tempo, pitch and rate are all exactly 1, PCM bypasses SoundTouch; setSpeedEffect
     * changes mTempo.
     */
    private float mTempo = 1;
    private float mPitchSemi = 1;
    private float mRate = 1;
    private SpeedEffect mSpeedEffect;
    private RepeatEffect mRepeatEffect;


    /**
     * Wall-clock nanoTime that corresponds to pts 0; -1 means the next frame re-anchors it.
     */
    private long mVideoReferenceTime;
    private long mVideoReferencePts;
    private long mVideoPauseTime;
    private long mSeekToTimeUs;
    private OnErrorListener mOnErrorListener;
    private boolean firstDecodeAutoPause;
    /**
     * When false, onVideoDecodeFinished returns at once, so nothing seeks back to the start times.
     */
    private boolean mIsLoop = true;

    /**
     * 首次解码第二帧后自动暂停
     */
    public void setFirstDecodeAutoPause(boolean b) {
        firstDecodeAutoPause = b;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setVideoDecodeListener(VideoDecodeListener videoDecodeListener) {
        this.mVideoDecodeListener = videoDecodeListener;
    }

    @Override
    public void setDataSource(String videoFilePath) {
        this.mVideoFilePath = videoFilePath;

    }

    /**
     * 视频是否循环播放
     */
    public void setLoop(boolean isLoop) {
        this.mIsLoop = isLoop;
    }


    public void setAllowAudio(boolean allowAudio) {
        this.mAllowAudio = allowAudio;
    }

    @Override
    public void setAudioSource(String audioFilePath) {
        this.mAudioFilePath = audioFilePath;

    }

    @Override
    public void setReplayStartTime(long videoPtsUs, long audioPtsUs) {
        this.mStartVideoTimeUs = videoPtsUs;
        this.mStartAudioTimeUs = audioPtsUs;

    }

    @Override
    public void setReplayEndTime(long videoPtsUs, long audioPtsUs) {
        this.mEndVideoTimeUs = videoPtsUs;
        this.mEndAudioTimeUs = audioPtsUs;

    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    @Override
    public void setMaxFaces(int maxFaces) {

    }

    @Override
    public ArrayList<Filter> getDefaultFilter() {
        return null;
    }

    /**
     * Before prepare the size is only stored and applied after the native size; after prepare it
     * is forwarded to the live renderer.
     */
    public void setRenderSize(int renderWidth, int renderHeight) {
        this.mRenderWidth = renderWidth;
        this.mRenderHeight = renderHeight;
        if (mTextureRenderer != null) {
            mTextureRenderer.setRenderSize(mRenderWidth, mRenderHeight);
        }
    }

    @Override
    public void setRender(PreviewRender render) {
    }

    @Override
    public FULive getFuLive() {
        return null;
    }

    @Override
    public void onEffectSelected(Effect effectItem) {
    }

    @Override
    public void onFilterSelected(Filter filter) {
    }

    @Override
    public void onFilterLevelSelected(float progress) {
    }

    @Override
    public void onBlurLevelSelected(float level) {
    }

    @Override
    public void onBeautySkinTypeSelected(float level) {
    }

    @Override
    public void onColorLevelSelected(float level) {
    }

    @Override
    public void onRedLevelSelected(float level) {
    }

    @Override
    public void onALLBlurLevelSelected(float level) {
    }

    @Override
    public void onCheekThinSelected(float level) {
    }

    @Override
    public void onEnlargeEyeSelected(float level) {
    }

    @Override
    public void onFaceShapeSelected(float level) {
    }

    @Override
    public void onChinLevelSelected(float level) {
    }

    @Override
    public void onForeheadLevelSelected(float level) {
    }

    @Override
    public void onThinNoseLevelSelected(float level) {
    }

    @Override
    public void onMouthShapeSelected(float level) {
    }

    @Override
    public void onBrightEyesSelected(float level) {
    }

    @Override
    public void onBeautyTeethSelected(float level) {
    }


    @Override
    public void initFu(Context context) {
    }

    @Override
    public void setPlayListener(MagicPlayerListener.OnPlayerListener onPlayerListener) {
    }

    @Override
    public MagicPlayer.State getState() {
        return null;
    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bi) {
    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bi, Image image) {
    }

    /**
     * Failures while opening either extractor are swallowed, leaving that track index at -1, so
     * one missing track still lets the other play.
     */
    @Override
    public synchronized void prepare() {
        mFirstVideoTimeUs = -1;
        mErrorState = 0;
        mPlayAudio = false;
        mPlayVideo = false;
        MediaExtractor audioExtractor = null;
        int audioTrackIndex = -1;
        Log.i(TAG, "mAllowAudio:" + mAllowAudio);
        if (mAllowAudio) {
            try {
                // An empty audio path means the audio track is taken from the video file itself.
                audioExtractor = StringUtil.isEmpty(mAudioFilePath) ? MediaUtil.createExtractor(mVideoFilePath) : MediaUtil.createExtractor(mAudioFilePath);
                audioTrackIndex = MediaUtil.getAndSelectAudioTrackIndex(audioExtractor);
                if (audioTrackIndex != -1) mPlayAudio = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MediaExtractor videoExtractor = null;
        int videoTrackIndex = -1;
        try {
            videoExtractor = MediaUtil.createExtractor(mVideoFilePath);
            videoTrackIndex = MediaUtil.getAndSelectVideoTrackIndex(videoExtractor);
            if (videoTrackIndex != -1) mPlayVideo = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An extractor without its track is not played, so it is released here.
        if (audioTrackIndex == -1 && audioExtractor != null) audioExtractor.release();
        if (videoTrackIndex == -1 && videoExtractor != null) videoExtractor.release();
        // Neither track usable: mState stays INIT and start reports code 1 instead.
        if (audioTrackIndex == -1 && videoTrackIndex == -1) {
            mErrorState = 1;
            return;
        }

        if (mPlayVideo) {
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            mVideoDurationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
            // The EGL context is made current so DecodeSurface and the renderer are created on it,
            // then released after configure so onVideoDecode can bind it again for each frame.
            mDisplaySurface = new DisplaySurface(mSurface);
            mDisplaySurface.makeCurrent();
            mDecodeSurface = new DecodeSurface();
            mTextureRenderer = new TextureNormalRenderer(mDecodeSurface);
            // The native video size is set first; a nonzero size from setRenderSize overrides it.
            mTextureRenderer.setRenderSize(width, height);
            if (mRenderWidth != 0 && mRenderHeight != 0) {
                mTextureRenderer.setRenderSize(mRenderWidth, mRenderHeight);
            }
            String videoMime = MediaUtil.getMimeTypeFor(videoFormat);
            try {
                videoMediaCodec = MediaCodec.createDecoderByType(videoMime);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning here leaves mState at INIT, so the next start reports code 2.
                mErrorState = 2;
                return;
            }
            videoMediaCodec.configure(videoFormat, mDecodeSurface.getSurface(), null, 0);
            mDisplaySurface.releaseEGLContext();

            mVideoDecoder = new PreviewVideoDecoder(videoExtractor, videoMediaCodec);
            mVideoDecoder.setListener(this);
        }
        if (mPlayAudio) {
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);

            String audioMime = MediaUtil.getMimeTypeFor(audioFormat);
            mFrequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mChannelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioDurationUs = audioFormat.getLong(MediaFormat.KEY_DURATION);

            try {
                audioMediaCodec = MediaCodec.createDecoderByType(audioMime);
                audioMediaCodec.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                mErrorState = 3;
                return;
            }

            // Built from the current tempo, pitch and rate, so a speed effect chosen before
            // prepare already applies.
            mSoundTouch = new SoundTouch(0, mChannelCount, mFrequency, DEFAULT_BYTES_PER_SAMPLE, mTempo, mPitchSemi);
            mSoundTouch.setRate(mRate);

            // Any channel count other than 1 or 2 falls back to the mono configuration.
            int channelConfig = mChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO
                    : (mChannelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO);
            mAudioTrackMinBuffer = AudioTrack.getMinBufferSize(mFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // Fallback of 100 ms of 16-bit PCM; for 44100 Hz stereo this is 44100*2*2*100/1000 =
            // 17640 bytes.
            if (mAudioTrackMinBuffer <= 0) {
                mAudioTrackMinBuffer = (mFrequency * mChannelCount * DEFAULT_BYTES_PER_SAMPLE * 100 / 1000);
            }

            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, mAudioTrackMinBuffer, AudioTrack.MODE_STREAM);

            mAudioDecoder = new MagicAudioDecoder(audioExtractor, audioMediaCodec);
            mAudioDecoder.setListener(this);
        }

        mState = State.PREPARE;
    }

    @Override
    public void onAudioDecode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bi) {
        System.out.println("bi.presentationTimeUs = " + bi.presentationTimeUs + ",mAudioPtsUs = " + mAudioPtsUs);

        // Drops decoded buffers older than the last written or seek-target pts; after
        // waitAudioSeek(5000000) a buffer at 4980000 is discarded, while one at exactly 5000000 is
        // played.
        if (bi.presentationTimeUs < mAudioPtsUs){
            return;
        }
        ((Buffer) byteBuffer).position(bi.offset);
        ((Buffer) byteBuffer).limit(bi.offset + bi.size);
        // The copy array is reused while consecutive buffers keep the same size, avoiding an
        // allocation per buffer.
        if (mAudioChunk == null || mAudioChunk.length != bi.size) {
            mAudioChunk = new byte[bi.size];
        }
        byteBuffer.get(mAudioChunk);
        writePcmToAudioTrack(mAudioChunk);
        mAudioPtsUs = bi.presentationTimeUs;
    }

    private void writePcmToAudioTrack(byte[] audio) {
        // Pass-through writes in chunks of at most mAudioTrackMinBuffer bytes; 4096 bytes with a
        // 3528-byte minimum go out as 3528 then 568.
        if (mPitchSemi == 1f && mRate == 1f && mTempo == 1f) {
            int offset = 0;
            int length = audio.length;
            do {
                int len = length > mAudioTrackMinBuffer ? mAudioTrackMinBuffer : length;
                mAudioTrack.write(audio, offset, len);
                offset += len;
                length -= len;
            } while (length > 0);
        } else {
            // All input is pushed, then output is drained until getBytes returns 0 or less, so one
            // input chunk may yield several writes or none.
            mSoundTouch.putBytes(audio);
            if (mSoundTouchBuffer == null) {
                mSoundTouchBuffer = new byte[mAudioTrackMinBuffer];
            }
            int len = mSoundTouch.getBytes(mSoundTouchBuffer);
            while (len > 0) {
                mAudioTrack.write(mSoundTouchBuffer, 0, len);
                len = mSoundTouch.getBytes(mSoundTouchBuffer);
            }
        }
    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bi, boolean autoDropVideoFrame) {
        if (mFirstVideoTimeUs == -1) {
            mFirstVideoTimeUs = bi.presentationTimeUs;
        }

        Log.i(TAG, "视频解码mEndVideoTimeUs：" + mEndVideoTimeUs + " bi.presentationTimeUs:" + bi.presentationTimeUs);
        // Reaching the end cut counts as an interrupted finish, which can seek both streams back
        // to their start times.
        if (mEndVideoTimeUs != -1 && mEndVideoTimeUs <= bi.presentationTimeUs) {
            onVideoDecodeFinished(true);
            Log.i(TAG, "视频解码打断  mEndVideoTimeUs：" + mEndVideoTimeUs );
            Log.i(TAG, "视频解码打断  bi.presentationTimeUs：" + bi.presentationTimeUs);
            return;
        }

        // A late frame is skipped only when the decoder allows dropping; otherwise it is drawn
        // late.
        if (!processVideoSyn(bi) && autoDropVideoFrame) {
            return;
        }

        mDisplaySurface.makeCurrent();
        mTextureRenderer.drawImage();
        // EGL presentation time is in nanoseconds, hence the microsecond pts times 1000.
        mDisplaySurface.setPresentationTime(bi.presentationTimeUs * 1000);
        mDisplaySurface.swapBuffers();
        mDisplaySurface.releaseEGLContext();


        //首次加载第二帧帧后暂停
        firstDecodeAutoPauseCount++;
        // The flag is cleared after the pause, so this happens only once, on the second drawn
        // frame.
        if (firstDecodeAutoPause && firstDecodeAutoPauseCount > 1) {
            Log.i(TAG, "首次加载第二帧帧后暂停");
            pause();
            firstDecodeAutoPause = false;
        }
    }

    /**
     * Returns true when the frame should be drawn, after sleeping if it is early, and false when
     * it is late.
     */
    private boolean processVideoSyn(MediaCodec.BufferInfo bi) {
        long currentPts = bi.presentationTimeUs;
        Log.i(TAG, "processVideoSyn：" + "bi.presentationTimeUs" + bi.presentationTimeUs);

        // A speed effect other than 1 maps the decoded pts to the time it should be shown at.
        if (mSpeedEffect != null && mSpeedEffect.getSpeed() != 1) {
            currentPts = mSpeedEffect.getShowPts(currentPts);
        }
        long currentTime = System.nanoTime();
        long ptsDiff = currentPts - mVideoReferencePts;
        // Anchoring sets the reference so timeDiff equals currentPts in nanoseconds, making this
        // first frame's awaitTime 0 and drawing it at once.
        if (mVideoReferenceTime == -1) {
            mVideoReferenceTime = currentTime - currentPts * 1000;
        }
        long timeDiff = currentTime - mVideoReferenceTime;

        // Example: anchored at pts 2000000, a frame at 2033333 arriving 10 ms later gives (2033333
        // - 2010000)/1000 = 23 ms to wait; arriving 40 ms later gives -6, so it is late. Integer
        // division truncates, so lateness under 1 ms counts as on time.
        long awaitTime = (ptsDiff - timeDiff / 1000) / 1000;
        Log.i(TAG, "processVideoSyn：" + "awaitTime" + awaitTime + ",currentPts = " + currentPts + ",mVideoReferencePts = " + mVideoReferencePts + "ptsGap = " + ptsDiff
                + "mVideoReferenceTime = " + mVideoReferenceTime + "timeGap = " + timeDiff);


        // A frame at the reference pts is always drawn.
        if (ptsDiff == 0) {
            return true;
        }
        if (awaitTime < 0) {
            return false;
        } else if (awaitTime == 0) {
            return true;
        }
        videoWait(awaitTime);
        return true;
    }


    /**
     * Timed wait on mVideoWait; notifyVideo ends it early, and an interrupt is logged and treated
     * as the end of the wait.
     */
    private void videoWait(long timeMs) {
        synchronized (mVideoWait) {
            try {
                mVideoWait.wait(timeMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void notifyVideo() {
        synchronized (mVideoWait) {
            mVideoWait.notifyAll();
        }
    }


    @Override
    public void onVideoDecodeFinished(boolean interrupt) {
        Log.i(TAG, "视频解码结束interrupted：" + interrupt);

        if (!mIsLoop) return;

        // The repeat effect's timer restarts with each loop pass.
        if (mRepeatEffect != null) {
            mRepeatEffect.setCurrentTime(0);
        }
        if (mVideoDecodeListener != null) {
            mVideoDecodeListener.onVideoDecodeFinished(interrupt);
        }
        Log.i(TAG, "视频解码结束  waitAudioSeek(mStartAudioTimeUs)：" + mStartAudioTimeUs);
        Log.i(TAG, "视频解码结束  directVideoSeek(mStartVideoTimeUs)：" + mStartVideoTimeUs);
        // Audio is seeked with a wait before the video is seeked directly; both also reset the
        // sync state used by onAudioDecode and processVideoSyn.
        waitAudioSeek(mStartAudioTimeUs);
        directVideoSeek(mStartVideoTimeUs);
    }

    @Override
    public void onAudioDecodeFinished(boolean interrupt) {
    }

    @Override
    public synchronized void start() {
        // A prepare error is reported and blocks playback until prepare succeeds again.
        if (mErrorState != 0) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mErrorState);
            }
            return;
        }
        // Calling start in any state other than PREPARE, including before prepare or while
        // playing, reports error 4.
        if (mState != State.PREPARE) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(4);
            }
            return;
        }

        if (mPlayAudio) {
            if (mAudioDecoder != null) {
                mAudioDecoder.start(mStartAudioTimeUs);
            }
            if (mAudioTrack != null) {
                mAudioTrack.play();
            }
            if (mSoundTouch != null) {
                mSoundTouch.setup();

            }
        }

        if (mPlayVideo) {
            if (mVideoDecoder != null) {
                mVideoDecoder.start();
            }
        }
        mState = State.PLAY;

        // The first frame after start re-anchors the clock at the reference pts 0.
        mVideoReferenceTime = -1;
        mVideoReferencePts = 0;
        if (mRepeatEffect != null) mRepeatEffect.setCurrentTime(0);
        System.out.println("start++++mAudioPtsUs = " + mAudioPtsUs);
    }

    @Override
    public synchronized void pause() {
        if (mState != State.PLAY) return;
        mVideoPauseTime = System.nanoTime();
        if (mPlayAudio) {
            if (mAudioDecoder != null) {
                mAudioDecoder.pause();
            }
            if (mAudioTrack != null) {
                // Flushing the AudioTrack and clearing SoundTouch drops queued PCM so stale audio
                // is not heard on resume.
                mAudioTrack.pause();
                mAudioTrack.flush();
            }
            if (mSoundTouch != null) {
                mSoundTouch.clearBuffer();
            }
        }

        if (mPlayVideo) {
            if (mVideoDecoder != null) {
                mVideoDecoder.pause();
            }
        }

        mState = State.PAUSE;
    }

    @Override
    public synchronized void resume() {
        if (mState != State.PAUSE) {
            Log.i(TAG, "resume  mState != State.PAUSE :" + mState);
            return;
        }
        // Re-anchoring keeps the paused interval from counting as lateness, which would otherwise
        // make every frame late and droppable.
        mVideoReferenceTime = -1;
        Log.i(TAG, "resume  mVideoReferenceTime :" + mVideoReferenceTime);
        if (mPlayAudio) {
            if (mAudioDecoder != null) {
                mAudioDecoder.resume();
            }
            if (mAudioTrack != null) {
                mAudioTrack.play();
            }
        }
        if (mPlayVideo) {
            if (mVideoDecoder != null) {
                mVideoDecoder.resume();
            }
        }

        mState = State.PLAY;
    }

    @Override
    public synchronized void stop() {
        if (mState != State.PLAY && mState != State.PAUSE) return;
        if (mPlayAudio) {
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
            }
            if (mAudioTrack != null) {
                mAudioTrack.stop();
            }
            if (mSoundTouch != null) {
                mSoundTouch.finish();
            }
        }
        if (mPlayVideo) {
            // Wakes a decoder sleeping in videoWait so stopping the video decoder does not wait
            // for the frame delay.
            notifyVideo();
            if (mVideoDecoder != null) {
                mVideoDecoder.stop();
            }
        }
        // Returning to PREPARE lets start run again without another prepare.
        mState = State.PREPARE;
    }

    @Override
    public synchronized void release() {
        stop();
        // Still INIT here means the player was never prepared or was already released, so nothing
        // is freed.
        if (mState != State.PREPARE) return;

        if (mPlayAudio) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            if (mSoundTouch != null) {
                mSoundTouch.finish();
            }
        }
        if (mPlayVideo) {
            if (mDisplaySurface != null) {
                mDisplaySurface.release();
            }
            if (mDecodeSurface != null) {
                mDecodeSurface.getSurface().release();
            }
            if (mTextureRenderer != null) {
                mTextureRenderer.release();
            }
        }

        mState = State.INIT;
    }

    @Override
    public void seekTo(long videoPtsUs, long audioPtsUs) {
        directAudioSeek(audioPtsUs);
        directVideoSeek(videoPtsUs);
    }

    @Override
    public void seekVideoTo(long ptsUs) {
        if (!mPlayVideo) return;
        if (mVideoDecoder != null) {
            mVideoDecoder.waitSeekTo(ptsUs);
        }
    }

    @Override
    public void seekAudioTo(long ptsUs) {
        if (!mPlayAudio) return;
        if (mAudioDecoder != null) {
            mAudioDecoder.waitSeekTo(ptsUs);
        }
    }

    /**
     * Clears both effects and waits for both streams to seek back to 0.
     */
    public synchronized void setNoneEffect() {
        mRepeatEffect = null;
        mSpeedEffect = null;
        waitAudioSeek(0);
        waitVideoSeek(0);
    }


    public synchronized void setSpeedEffect(float speed) {

        // Tempo is the reciprocal of speed; speed 2 gives 0.5, and any value other than 1 routes
        // PCM through SoundTouch.
        mTempo = 1 / speed;
        if (mSpeedEffect == null) {
            mSpeedEffect = new SpeedEffect();
        }
        mSpeedEffect.setStartPts(0);
        mSpeedEffect.init(speed, mVideoDurationUs);
        if (mSoundTouch != null) {
            mSoundTouch.setTempo(mTempo);

        }
    }

    public synchronized SpeedEffect getSlowEffect() {
        return mSpeedEffect;
    }


    public synchronized void setRepeatEffect(final RepeatEffect effect) {
        if (!mPlayVideo) return;
        int progress = effect.getProgress();
        // Progress is a percentage of the duration; 30 on a 10000000 µs video gives 3000000, then
        // snapped to a key frame pts, with the unsnapped value kept on IOException.
        long seek = mVideoDurationUs * progress / 100;


        try {
            seek = MediaUtil.getKeyFramePts(mVideoFilePath, seek);
        } catch (IOException e) {
            e.printStackTrace();
        }


        effect.setStartPts(seek);
        mSpeedEffect = null;
        // Seeking happens only once playback has started; otherwise the start pts is only stored
        // on the effect.
        if (mState == State.PLAY || mState == State.PAUSE) {
            waitVideoSeek(effect.getStartPts());
            waitAudioSeek(effect.getStartPts());
        }

        // With less than 1.35 s left after the start, the effect is dropped: a 10000000 µs video
        // with seek 8700000 gives 10050000 >= 10000000.
        if (seek + 1.35 * 1000 * 1000 >= mVideoDurationUs) {
            mRepeatEffect = null;
        } else {
            effect.setCurrentTime(0);
            mRepeatEffect = effect;
        }
    }

    public synchronized RepeatEffect getRepeatEffect() {
        return mRepeatEffect;
    }

    private void waitAudioSeek(long ptsUs) {
        Log.i(TAG, "audioSeek:" + ptsUs);
        if (!mPlayAudio) return;
        if (mAudioDecoder != null) {
            mAudioDecoder.waitSeekTo(ptsUs);
        }
        // Setting mAudioPtsUs makes onAudioDecode discard buffers decoded before the target.
        mAudioPtsUs = ptsUs;
        Log.i(TAG, "audioSeek mAudioPtsUs:" + mAudioPtsUs);
        System.out.println("waitAudioSeek++++mAudioPtsUs = " + mAudioPtsUs);
    }

    private void directAudioSeek(long ptsUs) {
        if (!mPlayAudio) return;
        if (mAudioDecoder != null) {
            mAudioDecoder.directSeekTo(ptsUs);
        }
        mAudioPtsUs = ptsUs;
    }

    /**
     * Wakes any frame wait first so the decoder is not stuck in videoWait while the seek waits,
     * then clears the clock reference so the next frame anchors it.
     */
    private void waitVideoSeek(long ptsUs) {
        Log.i(TAG, "waitVideoSeek:" + ptsUs);
        mSeekToTimeUs = ptsUs;
        if (!mPlayVideo) return;
        notifyVideo();
        if (mVideoDecoder != null) {
            mVideoDecoder.waitSeekTo(ptsUs);
        }
        mVideoReferenceTime = -1;

        Log.i(TAG, "waitVideoSeek mVideoReferencePts:" + mVideoReferencePts);
    }

    /**
     * Same as waitVideoSeek but does not wait for the seek and does not wake a sleeping frame
     * wait.
     */
    private void directVideoSeek(long ptsUs) {
        Log.i(TAG, "directVideoSeek:" + ptsUs);
        mSeekToTimeUs = ptsUs;
        if (!mPlayVideo) return;
        if (mVideoDecoder != null) {
            mVideoDecoder.directSeekTo(ptsUs);
        }

        mVideoReferenceTime = -1;

        Log.i(TAG, "directVideoSeek mVideoReferencePts:" + mVideoReferencePts);
    }
}
