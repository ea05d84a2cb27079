/*
 * Builds plain-text ACTION_SEND intents and opens them through the system chooser from the held
 * Activity.
 */
package com.lormevio.valrovo.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.valrovo.R;

/**
 * 分享到第三方平台：交给系统分享面板
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** 分享聊天室：标题、简介和房间链接（配置的 share_chatroom_url 带房间 id） */
    public void showChatRoomShare(String shareType, String title, String description, String imageUrl, int roomId,
                                  String wxProgramImageUrl, String shareChatroomUrl) {
        // For example, roomId 42 appends "?id=42" to shareChatroomUrl.
        String link = shareChatroomUrl + "?id=" + roomId;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title, a newline, the description followed by a newline only when it is
        // non-empty, and then the link.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + (TextUtils.isEmpty(description) ? "" : description + "\n") + link);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    /** 邀请：把一段文字交给系统分享面板 */
    public void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The title argument labels the chooser; it is not part of the shared text.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
