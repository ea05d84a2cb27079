/*
 * Gives a video decoder a Surface whose frames land in an external OES texture. The constructor
 * creates the texture and wraps it in a SurfaceTexture and a Surface. onFrameAvailable flags each
 * arriving frame. updateTexImage, on the thread that owns the GL context, waits for that flag,
 * latches the frame and returns its transform matrix.
 */
package com.valrovo.media.shortvideo.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * 解码输出目标：OES 纹理上的 SurfaceTexture 和它的 Surface。需在有当前 GL 上下文时创建
 */
public class DecodeSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * 等新帧到达纹理的最长时间
     */
    private static final long FRAME_WAIT_MS = 100;

    private final int mTextureId;
    private final SurfaceTexture mSurfaceTexture;
    private final Surface mSurface;
    private final float[] mTexMatrix = new float[16];
    /**
     * Guarded by this object's monitor. It is set by the frame callback and cleared by
     * updateTexImage.
     */
    private boolean mFrameAvailable;

    public DecodeSurface() {
        mTextureId = createOesTexture();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * 等新帧（最多 FRAME_WAIT_MS）后把它取到纹理上，返回纹理矩阵
     */
    public float[] updateTexImage() {
        synchronized (this) {
            if (!mFrameAvailable) {
                try {
                    // A single timed wait: after 100 ms the texture is updated anyway, so a late
                    // frame delays the caller by at most that long.
                    wait(FRAME_WAIT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        // The same array is returned on every call and is overwritten by the next one.
        return mTexMatrix;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mFrameAvailable = true;
        notifyAll();
    }

    public static int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Leaves the new texture bound to the external target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }
}
