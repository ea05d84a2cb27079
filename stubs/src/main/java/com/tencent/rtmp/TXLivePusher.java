// Stand-in for Tencent LiteAV's TXLivePusher (com.tencent.rtmp, not served; camera, encoder and streaming):
// keeps the state it is given so the project's code runs.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TXLivePusher {
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TXCloudVideoView previewView;
    private boolean mirror;
    private boolean frontCamera = true;
    private int micVolume;
    private int bgmVolume;
    private int reverb;
    private String bgmPath;
    private boolean bgmPlaying;
    private static final Map<String, TXLivePusher> PUSHING = new ConcurrentHashMap<>();
    private TXLivePushConfig config = new TXLivePushConfig();
    private String pushUrl;

    public TXLivePusher(Context context) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddyLevel) {
        beautyManager.setBeautyLevel(beautyLevel);
        beautyManager.setWhitenessLevel(whitenessLevel);
        beautyManager.setRuddyLevel(ruddyLevel);
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * No camera is opened or drawn, unlike the real pusher; the view is only kept.
     */
    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public TXCloudVideoView getPreviewView() {
        return previewView;
    }

    public void setMirror(boolean enable) {
        mirror = enable;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setMicVolume(int volume) {
        micVolume = volume;
    }

    public void setBGMVolume(int volume) {
        bgmVolume = volume;
    }

    public void setReverb(int type) {
        reverb = type;
    }

    public boolean stopBGM() {
        bgmPlaying = false;
        return true;
    }

    /**
     * No audio plays; true returns for any path.
     */
    public boolean playBGM(String path) {
        bgmPath = path;
        bgmPlaying = true;
        return true;
    }

    public boolean isMirror() {
        return mirror;
    }

    public int getMicVolume() {
        return micVolume;
    }

    public int getBGMVolume() {
        return bgmVolume;
    }

    public int getReverb() {
        return reverb;
    }

    public String getBGMPath() {
        return bgmPath;
    }

    public boolean isBGMPlaying() {
        return bgmPlaying;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    /**
     * Unlike the real pusher, nothing is streamed: the url is only recorded, after stopping any
     * earlier push, so pusherAt finds it; 0 always returns.
     */
    public int startPusher(String url) {
        stopPusher();
        pushUrl = url;
        PUSHING.put(url, this);
        return 0;
    }

    public void stopPusher() {
        if (pushUrl != null) {
            PUSHING.remove(pushUrl);
        }
        pushUrl = null;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    /** The pusher now pushing to the url, or null. */
    public static TXLivePusher pusherAt(String url) {
        return PUSHING.get(url);
    }
}
