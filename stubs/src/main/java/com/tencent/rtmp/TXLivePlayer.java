// Stand-in for Tencent LiteAV's TXLivePlayer (com.tencent.rtmp, not served; pulls and renders a live stream):
// keeps the state it is given; the players now playing are listed by url.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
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

    /** The urls every started, not stopped player plays. */
    public static List<String> playingUrls() {
        return new ArrayList<>(PLAYING.values());
    }
}
