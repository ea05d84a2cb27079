/*
 * Shows a PreviewPlayer's decoded video on a TextureView sized to the video's shape, replaying a
 * range with optional loop and audio. Paths, replay times, loop and audio are only stored in
 * fields and applied when a player is built or re-prepared. A player is built when the surface
 * becomes available with a path set, or when setDataSource runs with a surface present; either way
 * the view is laid out, the player configured, seeked to the start time and started. Destroying
 * the surface releases the player, and decode-finished events are passed on to the listener set
 * here.
 */
package com.valrovo.media.shortvideo.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.MediaCodec;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrovo.media.decode.VideoDecodeListener;
import com.valrovo.media.shortvideo.MediaMetadata;

public class PreviewPlayerView extends LinearLayout implements VideoDecodeListener {

    private static final String TAG = "MagicPlayerView";
    private TextureView mSurfaceView;

    /**
     * Size of the view computed by the layout step, handed to the player as its render size.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;


    private int mMaxHeight;
    private int mMaxWidth;

    private String mVideoFilePath;
    private String mAudioFilePath;

    private PreviewPlayer mPreviewPlayer;

    private OnErrorListener mOnErrorListener;



    private long mStartVideoTimeUs;
    private long mStartAudioTimeUs;

    /**
     * -1 is the default end time for both streams and is passed to the player unchanged.
     */
    private long mEndAudioTimeUs = -1;
    private long mEndVideoTimeUs = -1;
    private VideoDecodeListener mVideoDecodeListener;

    private boolean mIsLoop = true;
    private boolean mAllowAudio = true;
    /**
     * Only the value 1 changes behavior, in initPlayer.
     */
    private int mRecordType;

    public void setRecordType(int recordType) {
        this.mRecordType = recordType;
    }

    private String preViewName;

    public void setPreViewName(String preViewName) {
        this.preViewName = preViewName;
    }

    public PreviewPlayerView(Context context) {
        this(context, null);
    }

    public PreviewPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context mContext;

    public PreviewPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private int mVideoWidth;
    private int mVideoHeight;


    private void initView() {

        mSurfaceView = new TextureView(mContext);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
        mSurfaceView.setSurfaceTextureListener(mSurfaceTextureListener);
        addView(mSurfaceView);
    }

    public void setDataSource(String path) {
        this.mVideoFilePath = path;
        MediaMetadata metadata = new MediaMetadata(mVideoFilePath);
        mVideoWidth = metadata.getWidth();
        mVideoHeight = metadata.getHeight();
        // With a surface already available the new source is applied at once; otherwise
        // onSurfaceTextureAvailable starts the player later.
        if (mSurface != null) {
            prepare();
        }
    }


    public void setAudioSource(String audioFilePath) {
        this.mAudioFilePath = audioFilePath;
    }


    private  synchronized void initPlayer() {
        Log.i(TAG,"previewPlayer  init" );
        // Layout runs first so mDisplayWidth and mDisplayHeight hold the new size before
        // setRenderSize reads them.
        transSurfaceView();
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
        mPreviewPlayer = new PreviewPlayer();
        // Only for record type 1, playback pauses after the first decoded frame.
        if (mRecordType == 1) {
            // 首帧解码后自动暂停，准备好之后再调用 start
            mPreviewPlayer.setFirstDecodeAutoPause(true);
        }
        mPreviewPlayer.setAllowAudio(mAllowAudio);
        mPreviewPlayer.setLoop(mIsLoop);
        mPreviewPlayer.setDataSource(mVideoFilePath);
        mPreviewPlayer.setAudioSource(mAudioFilePath);
        mPreviewPlayer.setReplayStartTime(mStartVideoTimeUs, mStartAudioTimeUs);
        mPreviewPlayer.setReplayEndTime(mEndVideoTimeUs, mEndAudioTimeUs);
        mPreviewPlayer.setSurface(mSurface);
        mPreviewPlayer.setRenderSize(mDisplayWidth, mDisplayHeight);
        if (mOnErrorListener != null) {
            mPreviewPlayer.setOnErrorListener(mOnErrorListener);
        }
        // This view is the player's decode listener so it can log and forward
        // onVideoDecodeFinished to the listener set through setVideoDecodeListener.
        mPreviewPlayer.setVideoDecodeListener(this);
        mPreviewPlayer.prepare();
        // Seeking to the stored start times right after prepare positions the player at the replay
        // start before it starts.
        mPreviewPlayer.seekTo(mStartVideoTimeUs, mStartAudioTimeUs);
        mPreviewPlayer.start();

    }

    /**
     * The speed is not stored, so it reaches only the current player; one built later by
     * initPlayer starts without it.
     */
    public void setSpeed(float speed) {
        if (mPreviewPlayer != null){
            mPreviewPlayer.setSpeedEffect(speed);
        }
    }

    /**
     * Reuses an existing player by re-applying the source and the trim range, with the layout and
     * render size recomputed for the new video dimensions.
     */
    private void prepare() {
        // No player yet, including after release, means a full build through initPlayer.
        if (mPreviewPlayer == null) {
            initPlayer();
        } else {
            transSurfaceView();
            mPreviewPlayer.setRenderSize(mDisplayWidth, mDisplayHeight);
            mPreviewPlayer.setDataSource(mVideoFilePath);
            mPreviewPlayer.setAudioSource(mAudioFilePath);
            mPreviewPlayer.setReplayStartTime(mStartVideoTimeUs, mStartAudioTimeUs);
            mPreviewPlayer.setReplayEndTime(mEndVideoTimeUs, mEndAudioTimeUs);
            mPreviewPlayer.prepare();
            mPreviewPlayer.seekTo(mStartVideoTimeUs, mStartAudioTimeUs);
            mPreviewPlayer.start();
        }
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
        if (mPreviewPlayer != null) {
            mPreviewPlayer.setOnErrorListener(this.mOnErrorListener);
        }
    }

    public void setVideoDecodeListener(VideoDecodeListener videoDecodeListener) {
        this.mVideoDecodeListener = videoDecodeListener;
    }

    /**
     * These replay, loop and audio setters only store values; they take effect on the next
     * initPlayer or prepare, so they must be set before setDataSource or before the surface
     * appears to affect the first playback.
     */
    public void setReplayStartAudioTime(long audioTimeUs) {
        this.mStartAudioTimeUs = audioTimeUs;
    }

    public void setReplayStartVideoTime(long videoTimeUs) {
        this.mStartVideoTimeUs = videoTimeUs;
    }


    public void setReplayEndAudioTime(long audioTimeUs) {
        this.mEndAudioTimeUs = audioTimeUs;
    }

    public void setReplayEndVideoTime(long videoTimeUs) {
        this.mEndVideoTimeUs = videoTimeUs;
    }

    public void setLoop(boolean loop) {
        this.mIsLoop = loop;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.mAllowAudio = allowAudio;
    }

    /**
     * The pause after the seek leaves the preview stopped at the new position; without a player
     * nothing happens.
     */
    public void seekTo(long videoPtsUs, long audioPtsUs) {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.seekTo(videoPtsUs, audioPtsUs);
            mPreviewPlayer.pause();
        }
    }

    public void pause() {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.pause();
        }
    }

    public void resume() {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.resume();
        }
    }

    public void stop() {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.stop();
        }
    }

    /**
     * The field is cleared so the next prepare builds a fresh player through initPlayer instead of
     * reusing the released one.
     */
    public void release() {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
            mPreviewPlayer = null;
        }
    }


    /**
     * Fill mode: the larger ratio covers the layout and the overflow is centered with a negative
     * margin. Example: a 1080x1920 layout and a 720x1440 video give a 1080x2160 view with
     * topMargin -120, and that size becomes the render size.
     */
    private void transFullType() {
        LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        float wScale = (float) mMaxWidth / mVideoWidth;
        float hScale = (float) mMaxHeight / mVideoHeight;
        int lm = 0;
        int tm = 0;
        if (wScale == hScale) {
            layoutParams.width = mMaxWidth;
            layoutParams.height = mMaxHeight;
        } else if (wScale > hScale) {
            int realHeight = (int) (mVideoHeight * wScale);
            layoutParams.width = mMaxWidth;
            layoutParams.height = realHeight;
            int diff = realHeight - mMaxHeight;
            tm = -diff / 2;
        } else {
            int realWidth = (int) (mVideoWidth * hScale);
            layoutParams.width = realWidth;
            layoutParams.height = mMaxHeight;
            int diff = realWidth - mMaxWidth;
            lm = -diff / 2;
        }
        layoutParams.leftMargin = lm;
        layoutParams.topMargin = tm;
        mDisplayWidth = layoutParams.width;
        mDisplayHeight = layoutParams.height;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Fit mode: the smaller ratio keeps the whole frame visible and the spare space is centered.
     * Example: a 1080x1920 layout and a 1280x720 video give a 1080x607 view with topMargin 656.
     */
    private void transWrapType() {
        LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        float wScale = (float) mMaxWidth / mVideoWidth;
        float hScale = (float) mMaxHeight / mVideoHeight;
        int lm = 0;
        int tm = 0;
        if (wScale == hScale) {
            layoutParams.width = mMaxWidth;
            layoutParams.height = mMaxHeight;
        } else if (wScale > hScale) {
            int realWidth = (int) (mVideoWidth * hScale);
            layoutParams.width = realWidth;
            layoutParams.height = mMaxHeight;
            int diff = mMaxWidth - realWidth;
            lm = diff / 2;
        } else {
            int realHeight = (int) (mVideoHeight * wScale);
            layoutParams.width = mMaxWidth;
            layoutParams.height = realHeight;
            int diff = mMaxHeight - realHeight;
            tm = diff / 2;
        }
        layoutParams.leftMargin = lm;
        layoutParams.topMargin = tm;
        mDisplayWidth = layoutParams.width;
        mDisplayHeight = layoutParams.height;
        mSurfaceView.setLayoutParams(layoutParams);
    }


    private void transSurfaceView() {
        // No rotation swap is made here, so the choice between fill and fit uses the width and
        // height exactly as MediaMetadata reports them.
        if (mVideoHeight > mVideoWidth) {
            transFullType();
        } else {
            transWrapType();
        }
    }

    private Surface mSurface;
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each available texture gets a new Surface, which initPlayer hands to the player.
            mSurface = new Surface(surface);
            // The layout size is set only while still 0, so the first surface's size stays in
            // effect for later surfaces.
            if (mMaxWidth == 0) {
                mMaxWidth = width;
            }
            if (mMaxHeight == 0) {
                mMaxHeight = height;
            }
            // Without a path there is nothing to play yet; setDataSource starts the player later
            // because mSurface is now set.
            if(mVideoFilePath != null){
                initPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture. The player and the
            // Surface go with it; onSurfaceTextureAvailable starts a new player on the next one.
            release();
            mSurface.release();
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    @Override
    public void onVideoDecodeFinished(boolean interrupt) {
        // Both stored replay bounds are logged with preViewName to tell the views apart before the
        // event is forwarded.
        Log.i(PreviewPlayer.TAG, "onVideoDecodeFinished  " + preViewName + "  :  mStartVideoTimeUs : " + mStartVideoTimeUs);
        Log.i(PreviewPlayer.TAG, "onVideoDecodeFinished  " + preViewName + "  :  mEndVideoTimeUs : " + mEndVideoTimeUs);
        if (mVideoDecodeListener != null) {
            mVideoDecodeListener.onVideoDecodeFinished(interrupt);
        }
    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bufferInfo) {

    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bufferInfo, boolean hasFrame) {

    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bufferInfo, Image image) {

    }
}
