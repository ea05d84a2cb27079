package com.valrovo.media.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.valrovo.media.fulive.core.FULive;
import com.valrovo.media.shortvideo.entity.RenderEntity;
import com.valrovo.media.shortvideo.player.DecodeSurface;
import com.valrovo.media.shortvideo.player.TextureNormalRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * MagicPlayerView 的 GLSurfaceView 渲染器。播放器把帧画到 getSurface() 上并 requestRender；
 * 每次绘制取最新一帧，经 FULive 处理后按 RenderEntity 的角度旋转画满视图。
 */
public class PreviewRender implements GLSurfaceView.Renderer {

    private final GLSurfaceView mGLSurfaceView;
    private volatile RenderEntity mRenderEntity;
    private volatile FULive mFuLive;

    private final SurfaceTexture mSurfaceTexture;
    private final Surface mSurface;
    private final float[] mTexMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];
    private TextureNormalRenderer mRenderer;
    private int mTextureId;
    private volatile int mInputWidth;
    private volatile int mInputHeight;

    public PreviewRender(GLSurfaceView glSurfaceView, RenderEntity renderEntity) {
        this.mGLSurfaceView = glSurfaceView;
        this.mRenderEntity = renderEntity;
        // 输入 Surface 要在 GL 线程建好之前就给播放器，所以先建后脱离 GL 上下文，onSurfaceCreated 再接上
        mSurfaceTexture = new SurfaceTexture(0);
        mSurfaceTexture.detachFromGLContext();
        mSurface = new Surface(mSurfaceTexture);
    }

    public void setRenderEntity(RenderEntity renderEntity) {
        this.mRenderEntity = renderEntity;
    }

    public void setFuLive(FULive fuLive) {
        this.mFuLive = fuLive;
    }

    /**
     * 播放器的输出 Surface，尺寸为视频帧的尺寸
     */
    public Surface getSurface(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
        mSurfaceTexture.setDefaultBufferSize(width, height);
        return mSurface;
    }

    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mTextureId = DecodeSurface.createOesTexture();
        mSurfaceTexture.attachToGLContext(mTextureId);
        mRenderer = new TextureNormalRenderer(null);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mRenderer.setRenderSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        FULive fuLive = mFuLive;
        int texture = fuLive == null ? mTextureId : fuLive.onDrawFrame(mTextureId, mInputWidth, mInputHeight);
        // 视频的旋转角度是顺时针的，GL 里绕 z 轴取负角
        Matrix.setRotateM(mMvpMatrix, 0, -mRenderEntity.getRotationDegrees(), 0, 0, 1);
        mRenderer.draw(texture, mTexMatrix, mMvpMatrix);
    }
}
