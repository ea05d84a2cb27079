package com.lormevio.valrovo.helper;

import android.app.Activity;

/**
 * 分享到第三方平台
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void showChatRoomShare(String shareType, String title, String description, String imageUrl, int roomId,
                                  String wxProgramImageUrl, String shareChatroomUrl) {
        throw new UnsupportedOperationException("Room extras: share, room card, follow, settings, music, beauty");
    }
}
