package com.lormevio.valrovo.chatroom.presenter;

import android.widget.TextView;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.contract.MicQueueContract;
import com.lormevio.valrovo.chatroom.model.MicQueueModel;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MicQueuePresenter extends BasePresenter<MicQueueContract.View, MicQueueModel> {

    private static final String MIC = "Mic queue, seats, link mic, deliver mic and mic time";

    public void getGroupMicList(int roomId) {
        mModel.getGroupMicList(roomId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mView.showMicQueueView(list), e -> mView.showToast(e.getMessage()));
    }

    public void setWaitMicCount(int waitCount) {
        mView.setWaitCountView(waitCount);
    }

    /**
     * 已在排麦队列中可撤回，否则可直接排麦
     */
    public void setBtnClickStatus(List<UserBean> queueList) {
        if (new ChatRoomApiImp().micQueueContainMe(queueList)) {
            mView.retouchView();
        } else {
            mView.directMicView();
        }
    }

    public void unLimitedMicTime(UserBean userBean, TextView tvUnLimitedMic) {
        throw new UnsupportedOperationException(MIC);
    }

    public void cancelUnLimitedMicTime(UserBean userBean, TextView tvUnLimitedMic) {
        throw new UnsupportedOperationException(MIC);
    }

    public void holdMic(UserBean userBean) {
        throw new UnsupportedOperationException(MIC);
    }

    public void jumpQueue(int roomId, UserBean userBean) {
        throw new UnsupportedOperationException(MIC);
    }

    public void kickUser(int roomId, UserBean userBean) {
        throw new UnsupportedOperationException(MIC);
    }

    public void discardMic() {
        throw new UnsupportedOperationException(MIC);
    }
}
