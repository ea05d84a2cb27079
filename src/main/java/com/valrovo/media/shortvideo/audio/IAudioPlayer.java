/*
 * Contract for an audio file player with looping, pause and resume, seeking and tempo change.
 * Separate listeners report preparation errors, completion, and each finished loop round.
 */
package com.valrovo.media.shortvideo.audio;

/**
 * 音频播放器
 */
public interface IAudioPlayer {
    void setLooping(boolean looping);

    void setDataSource(String filePath);

    void prepare();

    void start();

    void pause();

    void resume();

    void stop();

    void seekTo(long msec);

    boolean isPlaying();

    void setSpeed(float tempo);

    /** 毫秒 */
    long getDuration();

    /** 毫秒 */
    long getCurrentPosition();

    void setOnErrorListener(OnPlayerErrorListener errorListener);

    void setOnCompleteListener(OnPlayerCompleteListener listener);

    void setOnFinishListener(OnPlayerFinishListener finishListener);

    void release();
}
