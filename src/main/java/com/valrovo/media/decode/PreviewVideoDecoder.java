/*
 * Drives preview playback of a video track through MediaDecoder's output hooks. onOutput renders
 * each non-empty output buffer to the codec's output surface and reports whether it did.
 * afterOutput then tells the listener about that frame and, on the final buffer, that decoding
 * ended. Set the listener before start, because afterOutput calls it without a null check.
 */
package com.valrovo.media.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;

/**
 * 预览用视频解码器：每帧先渲染到 codec 的输出 Surface，再回调 onVideoDecode(bi, true)；到结尾回调
 * onVideoDecodeFinished(false)。
 */
public class PreviewVideoDecoder extends MediaDecoder implements IVideoDecoder {

    private VideoDecodeListener mListener;

    public PreviewVideoDecoder(MediaExtractor extractor, MediaCodec codec) {
        super(extractor, codec);
    }

    @Override
    public void setListener(VideoDecodeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void start() {
        startDecode("PreviewVideoDecoder");
    }

    @Override
    boolean onOutput(int index, MediaCodec.BufferInfo info) {
        // A zero-size buffer, such as a bare end-of-stream marker, is released without rendering
        // and reported as no frame.
        boolean frame = info.size != 0;
        // 先把帧交给输出 Surface，回调里才能从 DecodeSurface 取到它
        mCodec.releaseOutputBuffer(index, frame);
        return frame;
    }

    @Override
    void afterOutput(MediaCodec.BufferInfo info, boolean frame, boolean end) {
        if (frame) mListener.onVideoDecode(info, true);
        if (end) mListener.onVideoDecodeFinished(false);
    }
}
