/*
 * Plays a video through a MagicPlayer into a GLSurfaceView drawn by PreviewRender, and sizes that
 * view to the video's shape inside this layout. setDataSource reads size and rotation from
 * MediaMetadata, initPlayer builds a MagicNormalPlayer wired to the shared render and the stored
 * sources and listeners, and start or prepare then run it. The measured layout size and the video
 * size feed transSurfaceView, which crops portrait video to fill and fits other video with
 * margins. Most calls, including the beauty and filter callbacks, act on the current player, so
 * initPlayer must have run first.
 */
package com.valrovo.media.shortvideo.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrovo.media.fulive.core.FULive;
import com.valrovo.media.fulive.core.OnFaceUnityControlListener;
import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;
import com.valrovo.media.shortvideo.MediaMetadata;
import com.valrovo.media.shortvideo.entity.RenderEntity;
import com.valrovo.media.video.PreviewRender;

import java.util.ArrayList;

public class MagicPlayerView extends LinearLayout implements MagicReversePlayer.OnCompleteListener, OnFaceUnityControlListener {

    private static final String TAG = "MagicPlayerView";
    private Context mContext;
    private GLSurfaceView mGLSurfaceView;
    /**
     * Video size from the metadata; transSurfaceView swaps the two in place for 90 or 270 degree
     * rotation, so after it they hold the displayed orientation.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Size of this layout, measured once in initView's posted runnable; release sets it to 0 and
     * only initView reads it again.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private int mVideoRotation;

    private String mVideoFilePath;
    private String mAudioFilePath;

    private PreviewRender mRender;
    private MagicPlayer mMagicPlayer;

    private OnErrorListener mOnErrorListener;
    private MagicPlayerListener.OnPlayerListener mOnPlayListener;

    public MagicPlayerView(Context context) {
        this(context, null);
    }

    public MagicPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void init() {

    }

    public FULive getFuLive() {
        return mMagicPlayer.getFuLive();
    }

    public void setAudioSource(String path) {
        this.mAudioFilePath = path;
    }

    public void initView() {
        removeAllViews();
        mGLSurfaceView = new GLSurfaceView(mContext);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGLSurfaceView.setLayoutParams(layoutParams);
        addView(mGLSurfaceView);

        // The renderer gets the rotation known now, which is 0 when called from the constructor;
        // setDataSource replaces its RenderEntity once the real rotation is read.
        mRender = new PreviewRender(mGLSurfaceView, new RenderEntity(mVideoRotation));
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(mRender);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The size is read in a posted runnable because getMeasuredWidth and getMeasuredHeight
        // return 0 until this view has been measured; the layout then uses whatever video size the
        // fields hold when the runnable runs.
        this.post(new Runnable() {
            @Override
            public void run() {
                mMaxWidth = getMeasuredWidth();
                mMaxHeight = getMeasuredHeight();
                transSurfaceView();
            }
        });
    }

    public void setDataSource(String videoFilePath) {
        this.mVideoFilePath = videoFilePath;
        MediaMetadata metadata = new MediaMetadata(this.mVideoFilePath);
        mVideoWidth = metadata.getWidth();
        mVideoHeight = metadata.getHeight();
        mVideoRotation = metadata.getDegree();
        mRender.setRenderEntity(new RenderEntity(mVideoRotation));
    }

    public void setPlayListener(MagicPlayerListener.OnPlayerListener onPlayListener) {
        this.mOnPlayListener = onPlayListener;
        // Unlike setOnErrorListener this forwards without a null check, so initPlayer must have
        // created a player first; the stored listener is reapplied to each later player.
        mMagicPlayer.setPlayListener(onPlayListener);
    }

    /**
     * Reuses the existing player instead of building a new one, so it keeps the render and
     * FaceUnity setup from initPlayer; it throws a NullPointerException if initPlayer has not run.
     */
    public void prepare() {
        mMagicPlayer.stop();
        mMagicPlayer.setDataSource(mVideoFilePath);
        mMagicPlayer.setAudioSource(mAudioFilePath);
        mMagicPlayer.prepare();
        mMagicPlayer.start();
    }

    /**
     * Synchronized with seekTo on this view, so a seek never runs while the player is being
     * released and replaced. The new player is prepared but not started, so after onComplete it is
     * left ready but not playing.
     */
    public synchronized void initPlayer() {
        if (mMagicPlayer != null) {
            mMagicPlayer.release();
        }
        mMagicPlayer = new MagicNormalPlayer();
        mMagicPlayer.setRender(mRender);
        mMagicPlayer.initFu(mContext);
        mMagicPlayer.setDataSource(mVideoFilePath);
        mMagicPlayer.setAudioSource(mAudioFilePath);
        // The listeners are reapplied here because each call creates a new player that does not keep
        // the earlier registrations.
        if (mOnErrorListener != null) {
            mMagicPlayer.setOnErrorListener(mOnErrorListener);
        }
        if (mOnPlayListener != null) {
            mMagicPlayer.setPlayListener(mOnPlayListener);
        }
        mMagicPlayer.prepare();
    }

    public void start() {
        mMagicPlayer.start();
    }

    public MagicPlayer.State getState() {
        return mMagicPlayer.getState();
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
        if (mMagicPlayer != null) {
            mMagicPlayer.setOnErrorListener(this.mOnErrorListener);
        }
    }


    public synchronized void seekTo(long videoPtsUs, long audioPtsUs) {
        mMagicPlayer.seekTo(videoPtsUs, audioPtsUs);
    }

    public void seekAudioTo(long ptsUs) {
        mMagicPlayer.seekAudioTo(ptsUs);
    }

    public void seekVideoTo(long ptsUs) {
        mMagicPlayer.seekVideoTo(ptsUs);
    }

    /**
     * The replay range is set on the current player only and not stored here, so a player created
     * later by initPlayer or onComplete does not keep it.
     */
    public void setReplayStartTime(long videoPtsUs, long audioPtsUs) {
        mMagicPlayer.setReplayStartTime(videoPtsUs, audioPtsUs);
    }

    public void setReplayEndTime(long videoPtsUs, long audioPtsUs) {
        mMagicPlayer.setReplayEndTime(videoPtsUs, audioPtsUs);
    }

    public void pause() {
        if (mMagicPlayer != null) {
            mMagicPlayer.pause();
        }
    }

    public void resume() {
        if (mMagicPlayer != null) {
            mMagicPlayer.resume();
        }
    }

    public void stop() {
        if (mMagicPlayer != null) {
            mMagicPlayer.stop();
        }
    }

    /**
     * The player reference is kept after release; the sizes, rotation and paths are cleared, so
     * setDataSource and initView must run again before the layout or a new player can use them.
     */
    public void release() {
        if (mMagicPlayer != null) {
            mMagicPlayer.release();
        }
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.mMaxWidth = 0;
        this.mMaxHeight = 0;
        this.mVideoRotation = 0;
        this.mVideoFilePath = null;
        this.mAudioFilePath = null;
    }


    /**
     * Fill mode: scales by the larger ratio so the view covers this layout, and centers the
     * overflow with a negative margin. Example: a 1080x1920 layout and a 720x1440 video give
     * wScale 1.5 and hScale about 1.33, so the view is 1080x2160 with topMargin -120.
     */
    private void transFullType() {
        LayoutParams layoutParams = (LayoutParams) mGLSurfaceView.getLayoutParams();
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
        mGLSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Fit mode: scales by the smaller ratio so the whole video shows, and centers the spare space
     * with a positive margin. Example: a 1080x1920 layout and a 1280x720 video give wScale
     * 0.84375, so the view is 1080x607 with topMargin 656.
     */
    private void transWrapType() {
        LayoutParams layoutParams = (LayoutParams) mGLSurfaceView.getLayoutParams();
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
        mGLSurfaceView.setLayoutParams(layoutParams);
    }


    /**
     * Rotation 90 or 270 turns the frame sideways, so width and height are swapped before choosing
     * a mode; the swap changes the fields themselves, so each call swaps them again.
     */
    private void transSurfaceView() {
        if (mVideoRotation == 90 || mVideoRotation == 270) {
            int temp = mVideoWidth;
            mVideoWidth = mVideoHeight;
            mVideoHeight = temp;
        }
        if (mVideoHeight > mVideoWidth) {
            transFullType();
        } else {
            transWrapType();
        }
    }

    @Override
    public void onComplete() {
        // The rebuild is posted so initPlayer runs later on this view's message queue rather than
        // inside the player's completion callback.
        post(new Runnable() {
            @Override
            public void run() {
                initPlayer();
            }
        });
    }

    @Override
    public ArrayList<Filter> getDefaultFilter() {
        return mMagicPlayer.getDefaultFilter();
    }

    @Override
    public void onEffectSelected(Effect effect) {
        mMagicPlayer.onEffectSelected(effect);
    }

    @Override
    public void onFilterLevelSelected(float progress) {
        mMagicPlayer.onFilterLevelSelected(progress);
    }

    @Override
    public void onFilterSelected(Filter filter) {
        mMagicPlayer.onFilterSelected(filter);
    }

    @Override
    public void onALLBlurLevelSelected(float progress) {
        mMagicPlayer.onALLBlurLevelSelected(progress);
    }

    @Override
    public void onBeautySkinTypeSelected(float type) {
        mMagicPlayer.onBeautySkinTypeSelected(type);
    }

    @Override
    public void onBlurLevelSelected(float level) {
        mMagicPlayer.onBlurLevelSelected(level);
    }

    @Override
    public void onColorLevelSelected(float progress) {
        mMagicPlayer.onColorLevelSelected(progress);
    }

    @Override
    public void onRedLevelSelected(float progress) {
        mMagicPlayer.onRedLevelSelected(progress);
    }

    @Override
    public void onBrightEyesSelected(float progress) {
        mMagicPlayer.onBrightEyesSelected(progress);
    }

    @Override
    public void onBeautyTeethSelected(float progress) {
        mMagicPlayer.onBeautyTeethSelected(progress);
    }

    @Override
    public void onFaceShapeSelected(float level) {
        mMagicPlayer.onFaceShapeSelected(level);
    }

    @Override
    public void onEnlargeEyeSelected(float progress) {
        mMagicPlayer.onEnlargeEyeSelected(progress);
    }

    @Override
    public void onCheekThinSelected(float progress) {
        mMagicPlayer.onCheekThinSelected(progress);
    }

    @Override
    public void onChinLevelSelected(float progress) {
        mMagicPlayer.onChinLevelSelected(progress);
    }

    @Override
    public void onForeheadLevelSelected(float progress) {
        mMagicPlayer.onForeheadLevelSelected(progress);
    }

    @Override
    public void onThinNoseLevelSelected(float progress) {
        mMagicPlayer.onThinNoseLevelSelected(progress);
    }

    @Override
    public void onMouthShapeSelected(float progress) {
        mMagicPlayer.onMouthShapeSelected(progress);
    }

    @Override
    public void setMaxFaces(int maxFace) {
        mMagicPlayer.setMaxFaces(maxFace);
    }
}
