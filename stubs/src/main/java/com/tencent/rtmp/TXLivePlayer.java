// Stand-in for Tencent LiteAV's TXLivePlayer (com.tencent.rtmp, not served; pulls and renders a live stream):
// keeps the state it is given; the player now playing a url can be looked up.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    private static final Map<TXLivePlayer, String> PLAYING = new ConcurrentHashMap<>();
    private TXCloudVideoView playerView;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public TXCloudVideoView getPlayerView() {
        return playerView;
    }

    /**
     * Always 0 here; the SDK gives a negative code for an invalid url.
     */
    public int startPlay(String playUrl, int playType) {
        PLAYING.put(this, playUrl);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        PLAYING.remove(this);
        return 0;
    }

    public boolean isPlaying() {
        return PLAYING.containsKey(this);
    }

    /** The started, not stopped player of the url, or null. */
    public static TXLivePlayer playerAt(String url) {
        for (Map.Entry<TXLivePlayer, String> playing : PLAYING.entrySet()) {
            if (playing.getValue().equals(url)) {
                return playing.getKey();
            }
        }
        return null;
    }
}
