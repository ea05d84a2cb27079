package com.valrovo.media.shortvideo.player;

public class MagicPlayerListener {

    /**
     * 播放状态监听（播放器目前不回调任何事件）
     */
    public interface OnPlayerListener {
    }
}
