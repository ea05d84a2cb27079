package com.valrovo.media.shortvideo.player.effect;

/**
 * 变速（慢放）特效：把解码出的 pts 换算成变速后应显示的时间。speed 是时长的倍数，与音频的 tempo = 1 / speed
 * 一致：2 为慢一倍，0.5 为快一倍
 */
public class SpeedEffect {

    private float mSpeed = 1;
    private long mStartPts;

    /**
     * @param speed      时长倍数
     * @param durationUs 视频时长（换算只用到速度）
     */
    public void init(float speed, long durationUs) {
        this.mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * 变速从这个 pts 开始
     */
    public void setStartPts(long startPts) {
        this.mStartPts = startPts;
    }

    /**
     * 例：起点 0、speed 2 时，pts 1,000,000 在 2,000,000 显示
     */
    public long getShowPts(long pts) {
        return mStartPts + (long) ((pts - mStartPts) * mSpeed);
    }
}
