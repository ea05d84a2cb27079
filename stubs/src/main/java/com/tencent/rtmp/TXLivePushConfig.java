// Stand-in for Tencent LiteAV's TXLivePushConfig (com.tencent.rtmp, not served): the pusher's settings it is given.
package com.tencent.rtmp;

public class TXLivePushConfig {
    private boolean pureAudio;

    public void enablePureAudioPush(boolean enable) {
        pureAudio = enable;
    }

    public boolean isPureAudioPush() {
        return pureAudio;
    }
}
