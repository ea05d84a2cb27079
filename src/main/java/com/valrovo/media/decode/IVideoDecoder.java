/*
 * Contract for a video decoder that runs its own decode thread, with calls to pause, resume, stop
 * and seek, and a listener for results.
 */
package com.valrovo.media.decode;

/**
 * 视频解码器
 */
public interface IVideoDecoder {

    void setListener(VideoDecodeListener listener);

    /**
     * 启动解码器自己的 MediaCodec 和解码线程
     */
    void start();

    void pause();

    void resume();

    void stop();

    /**
     * 立即跳到 us，返回时已跳转完成
     */
    void waitSeekTo(long us);

    /**
     * 只记下跳转位置，由解码线程在下一轮执行，不等待（解码回调里也可调用）
     */
    void directSeekTo(long us);
}
