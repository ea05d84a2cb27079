/*
 * Builds the mic time choices for the admin dialog, passes the confirmed choice back to the view,
 * and sends the chosen time to the server through MicTimeAdminModel.
 */
package com.lormevio.valrovo.chatroom.presenter;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.contract.MicTimeAdminContract;
import com.lormevio.valrovo.chatroom.model.MicTimeAdminModel;

import java.util.ArrayList;
import java.util.List;

public class MicTimeAdminPresenter extends BasePresenter<MicTimeAdminContract.View, MicTimeAdminModel> {

    /**
     * 可选麦时（分钟）
     */
    private static final int[] MIC_MINUTES = {5, 10, 15, 30, 60};

    public void onSureClick(String micTime) {
        mView.onSureClickView(micTime);
    }

    /**
     * 选项形如 "30" + 分钟单位
     */
    public void onTimeClick() {
        List<String> list = new ArrayList<>();
        for (int minutes : MIC_MINUTES) {
            list.add(minutes + mContext.getString(R.string.minute));
        }
        mView.showTimeDialog(list);
    }

    /**
     * The value is in seconds, while the choices are in minutes; a 30 minute choice corresponds to
     * 1800 here.
     */
    public void setMicTime(int roomId, long seconds) {
        // No observeOn is applied here, so the success and error callbacks run on whatever thread
        // the observable emits on.
        mModel.setMicTime(roomId, seconds).subscribe(o -> mView.setMicTimeSuccess(), e -> mView.showToast(e.getMessage()));
    }
}
