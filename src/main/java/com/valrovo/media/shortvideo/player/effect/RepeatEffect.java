package com.valrovo.media.shortvideo.player.effect;

/**
 * 反复特效：从视频的某个位置（时长的百分比）开始反复播放
 */
public class RepeatEffect {

    private final int mProgress;
    private long mStartPts;
    private long mCurrentTime;

    /**
     * @param progress 起点占视频时长的百分比，0~100
     */
    public RepeatEffect(int progress) {
        this.mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setStartPts(long startPts) {
        this.mStartPts = startPts;
    }

    public long getStartPts() {
        return mStartPts;
    }

    /**
     * 已反复播放的时间，重新开始时置 0
     */
    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }
}
