/*
 * Bottom-anchored, full-width dialog whose share items each report a fixed string type to one
 * listener; the cancel item only dismisses. The constructor sets the content view, then wires
 * every item through bind. Callers choose which items appear through the visibility setters, which
 * use GONE so hidden items leave no gap.
 */
package com.lormevio.valrovo.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.valrovo.R;

/**
 * 底部分享弹窗, 点击分享项回调分享类型
 */
public class ShareDialog extends Dialog {
    public static final String SHARE_WECHAT = "wechat";
    public static final String SHARE_MOMENTS = "moments";
    public static final String SHARE_COPY_LINK = "copy_link";
    public static final String SHARE_REPORT = "report";
    public static final String SHARE_DELETE = "delete";
    private OnShareListener listener;

    public ShareDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        // Must come before any findViewById in bind or setVisible; until content is set, those
        // lookups find nothing.
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bind(R.id.tv_share_wechat, SHARE_WECHAT);
        bind(R.id.tv_share_moments, SHARE_MOMENTS);
        bind(R.id.tv_share_copy_link, SHARE_COPY_LINK);
        bind(R.id.tv_share_report, SHARE_REPORT);
        bind(R.id.tv_share_delete, SHARE_DELETE);
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    private void bind(int id, String shareType) {
        findViewById(id).setOnClickListener(v -> {
            // The listener can be set after construction; a tap before that is ignored.
            if (listener != null)
                listener.share(shareType);
        });
    }

    private void setVisible(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden item takes up no space in the layout.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteVisibility(boolean visible) {
        setVisible(R.id.tv_share_delete, visible);
    }

    public void setCopyLinkVisibility(boolean visible) {
        setVisible(R.id.tv_share_copy_link, visible);
    }

    public void setReportVisibility(boolean visible) {
        setVisible(R.id.tv_share_report, visible);
    }

    public void setTitleVisibility(boolean visible) {
        setVisible(R.id.tv_share_title, visible);
    }

    public void setShareMomentsVisibility(boolean visible) {
        setVisible(R.id.tv_share_moments, visible);
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void share(String shareType);
    }
}
