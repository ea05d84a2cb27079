/*
 * Mic-seat picker for handing over the mic. Each of the three seat rows passes its UserBean
 * mic-role constant to the listener and closes the dialog. The cancel row closes the dialog
 * without reporting anything.
 */
package com.lormevio.valrovo.chatroom.view;

import android.app.Dialog;
import android.content.Context;

import com.lormevio.valrovo.R;
import com.lormevio.valrovo.user.bean.UserBean;

/**
 * 递麦时选择麦位: 1 主麦, 2 连麦1, 3 连麦2
 */
public class SelectDeliverMicDialog extends Dialog {
    private OnSelectMicListener listener;

    public SelectDeliverMicDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_select_deliver_mic);
        bind(R.id.tv_deliver_main_mic, UserBean.MIC_ROLE_MAIN);
        bind(R.id.tv_deliver_link_mic_1, UserBean.MIC_ROLE_LINK_1);
        bind(R.id.tv_deliver_link_mic_2, UserBean.MIC_ROLE_LINK_2);
        findViewById(R.id.tv_deliver_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * dismiss runs whether or not a listener is set, so without one the choice is dropped
     * silently.
     */
    private void bind(int id, int index) {
        findViewById(id).setOnClickListener(v -> {
            if (listener != null)
                listener.onSelect(index);
            dismiss();
        });
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnClickListener(OnSelectMicListener listener) {
        this.listener = listener;
    }

    public interface OnSelectMicListener {
        void onSelect(int index);
    }
}
