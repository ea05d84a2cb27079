package com.lormevio.valrovo.helper;

import android.app.Activity;
import android.content.Intent;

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

    /** 邀请：把一段文字交给系统分享面板 */
    public void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
