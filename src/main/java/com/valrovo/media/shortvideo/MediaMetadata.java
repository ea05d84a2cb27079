/*
 * Reads a video file's width, height and rotation once, in the constructor, and serves them from
 * final fields. The retriever is released before the constructor returns.
 */
package com.valrovo.media.shortvideo;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * 视频文件的宽、高和旋转角度
 */
public class MediaMetadata {

    private final int mWidth;
    private final int mHeight;
    private final int mDegree;

    public MediaMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // The rotation is kept separately, and width and height are not swapped for it.
        mDegree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // release declares IOException here, so it is caught and printed. All three values are
        // already stored by this point.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getDegree() {
        return mDegree;
    }
}
