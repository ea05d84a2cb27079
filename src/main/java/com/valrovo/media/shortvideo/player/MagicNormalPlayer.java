package com.valrovo.media.shortvideo.player;

import android.content.Context;
import android.media.MediaCodec;

import com.valrovo.media.fulive.core.FULive;
import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;
import com.valrovo.media.shortvideo.MediaMetadata;
import com.valrovo.media.video.PreviewRender;

import java.util.ArrayList;

/**
 * MagicPlayerView 的播放器：按 PreviewPlayer 的方式解码播放，但画面画到 PreviewRender 的输入 Surface，
 * 每帧请求 GLSurfaceView 绘制；美颜、滤镜交给 FULive，在绘制时生效。
 */
public class MagicNormalPlayer extends PreviewPlayer {

    private PreviewRender mRender;
    private FULive mFuLive;
    private String mVideoFilePath;

    @Override
    public void setRender(PreviewRender render) {
        this.mRender = render;
    }

    @Override
    public void initFu(Context context) {
        mFuLive = new FULive();
        mRender.setFuLive(mFuLive);
    }

    @Override
    public FULive getFuLive() {
        return mFuLive;
    }

    @Override
    public void setDataSource(String videoFilePath) {
        super.setDataSource(videoFilePath);
        this.mVideoFilePath = videoFilePath;
    }

    @Override
    public synchronized void prepare() {
        MediaMetadata metadata = new MediaMetadata(mVideoFilePath);
        setSurface(mRender.getSurface(metadata.getWidth(), metadata.getHeight()));
        super.prepare();
    }

    @Override
    public void onVideoDecode(MediaCodec.BufferInfo bi, boolean autoDropVideoFrame) {
        super.onVideoDecode(bi, autoDropVideoFrame);
        // GLSurfaceView 只在请求时绘制
        mRender.requestRender();
    }

    @Override
    public ArrayList<Filter> getDefaultFilter() {
        return mFuLive.getDefaultFilter();
    }

    @Override
    public void onEffectSelected(Effect effectItem) {
        mFuLive.onEffectSelected(effectItem);
    }

    @Override
    public void onFilterSelected(Filter filter) {
        mFuLive.onFilterSelected(filter);
    }

    @Override
    public void onFilterLevelSelected(float progress) {
        mFuLive.onFilterLevelSelected(progress);
    }

    @Override
    public void onBlurLevelSelected(float level) {
        mFuLive.onBlurLevelSelected(level);
    }

    @Override
    public void onBeautySkinTypeSelected(float level) {
        mFuLive.onBeautySkinTypeSelected(level);
    }

    @Override
    public void onColorLevelSelected(float level) {
        mFuLive.onColorLevelSelected(level);
    }

    @Override
    public void onRedLevelSelected(float level) {
        mFuLive.onRedLevelSelected(level);
    }

    @Override
    public void onALLBlurLevelSelected(float level) {
        mFuLive.onALLBlurLevelSelected(level);
    }

    @Override
    public void onCheekThinSelected(float level) {
        mFuLive.onCheekThinSelected(level);
    }

    @Override
    public void onEnlargeEyeSelected(float level) {
        mFuLive.onEnlargeEyeSelected(level);
    }

    @Override
    public void onFaceShapeSelected(float level) {
        mFuLive.onFaceShapeSelected(level);
    }

    @Override
    public void onChinLevelSelected(float level) {
        mFuLive.onChinLevelSelected(level);
    }

    @Override
    public void onForeheadLevelSelected(float level) {
        mFuLive.onForeheadLevelSelected(level);
    }

    @Override
    public void onThinNoseLevelSelected(float level) {
        mFuLive.onThinNoseLevelSelected(level);
    }

    @Override
    public void onMouthShapeSelected(float level) {
        mFuLive.onMouthShapeSelected(level);
    }

    @Override
    public void onBrightEyesSelected(float level) {
        mFuLive.onBrightEyesSelected(level);
    }

    @Override
    public void onBeautyTeethSelected(float level) {
        mFuLive.onBeautyTeethSelected(level);
    }

    @Override
    public void setMaxFaces(int maxFaces) {
        mFuLive.setMaxFaces(maxFaces);
    }
}
