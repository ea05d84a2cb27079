package com.valrovo.media.shortvideo.player;

public interface MagicReversePlayer {

    /**
     * 倒放播放完成
     */
    interface OnCompleteListener {
        void onComplete();
    }
}
