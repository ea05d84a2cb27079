/*
 * Shows the user's circular avatar with a link mic button and a beauty button, and forwards their
 * clicks to an OnClickLinkMicListener. The current status decides both the button text and which
 * listener method a click calls: on the mic, a click means going down; otherwise it applies or
 * cancels. updateStatus and updateBeautyface can be called again while the dialog is open to
 * refresh it.
 */
package com.lormevio.valrovo.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.utils.GlideCircleTransform;

/**
 * 申请连麦弹窗: 申请连麦 / 取消申请 / 下麦, 以及美颜设置
 */
public class LinkMicDialog extends Dialog {
    /** 未申请 */
    public static final int STATUS_NONE = 0;
    /** 已申请, 等待同意 */
    public static final int STATUS_APPLIED = 1;
    /** 已在麦上 */
    public static final int STATUS_ON_MIC = 2;
    private final TextView linkMicTv;
    private final View beautyTv;
    private int status;
    private OnClickLinkMicListener listener;

    public LinkMicDialog(Context context, String avatarUrl, boolean isSetBeautyFace, int followStatus) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_link_mic);
        Glide.with(context).load(avatarUrl).transform(new GlideCircleTransform(context))
                .into((ImageView) findViewById(R.id.iv_link_mic_avatar));
        linkMicTv = findViewById(R.id.tv_link_mic);
        beautyTv = findViewById(R.id.tv_link_mic_beauty);
        linkMicTv.setOnClickListener(v -> {
            // Clicks that arrive before setOnClickListener has been called are ignored.
            if (listener == null)
                return;
            if (status == STATUS_ON_MIC)
                listener.onClickDownMic();
            else
                listener.onClickLinkMic(status == STATUS_NONE);
        });
        beautyTv.setOnClickListener(v -> {
            if (listener != null)
                listener.onClickBeautyFace();
        });
        // followStatus is the initial STATUS_* value, and it can only be applied once linkMicTv
        // has been found.
        updateStatus(followStatus);
        updateBeautyface(isSetBeautyFace);
    }

    /** 更新连麦状态 (STATUS_*) */
    public void updateStatus(int status) {
        this.status = status;
        linkMicTv.setText(status == STATUS_ON_MIC ? R.string.link_mic_down
                : status == STATUS_APPLIED ? R.string.link_mic_cancel : R.string.link_mic_apply);
    }

    /** 不在麦上时才可设置美颜 */
    public void updateBeautyface(boolean isSetBeautyFace) {
        beautyTv.setVisibility(isSetBeautyFace ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(OnClickLinkMicListener listener) {
        this.listener = listener;
    }

    public interface OnClickLinkMicListener {
        /** true 申请连麦, false 取消申请 */
        void onClickLinkMic(boolean apply);

        void onClickBeautyFace();

        void onClickDownMic();
    }
}
