/*
 * Handles the mic queue panel. It loads the queue, decides whether the user's button offers to
 * withdraw or to join, and runs the admin actions on queue members through MicQueueModel. Each
 * action reports success through a view callback on the main thread, except jumpQueue, which
 * reloads the whole queue instead. Errors from any request become toasts.
 */
package com.lormevio.valrovo.chatroom.presenter;

import android.widget.TextView;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.contract.MicQueueContract;
import com.lormevio.valrovo.chatroom.model.MicQueueModel;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MicQueuePresenter extends BasePresenter<MicQueueContract.View, MicQueueModel> {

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
        // The button state follows only the list passed in, not a fresh server read.
        if (new ChatRoomApiImp().micQueueContainMe(queueList)) {
            mView.retouchView();
        } else {
            mView.directMicView();
        }
    }

    public void unLimitedMicTime(UserBean userBean, TextView tvUnLimitedMic) {
        request(mModel.unLimitedMicTime(userBean.getId(), true), o -> mView.setUnLimitedSuccessView(tvUnLimitedMic));
    }

    public void cancelUnLimitedMicTime(UserBean userBean, TextView tvUnLimitedMic) {
        request(mModel.unLimitedMicTime(userBean.getId(), false), o -> mView.cancelUnLimitedSuccessView(tvUnLimitedMic));
    }

    /**
     * 收麦
     */
    public void holdMic(UserBean userBean) {
        request(mModel.holdMic(userBean.getId()), o -> mView.holdMicSuccessView());
    }

    /**
     * 插队到排麦第一位，成功后重新取麦序
     */
    public void jumpQueue(int roomId, UserBean userBean) {
        // On success the queue is reloaded rather than reordered locally, so the new order comes
        // from the server.
        request(mModel.jumpQueue(roomId, userBean.getId()), o -> getGroupMicList(roomId));
    }

    public void kickUser(int roomId, UserBean userBean) {
        request(mModel.kickUser(roomId, userBean.getId()), o -> mView.kickSuccessView(userBean));
    }

    /**
     * 放弃排麦
     */
    public void discardMic() {
        // The removed entry is the logged-in account's own user, read from AccountApiImp when the
        // request succeeds.
        request(mModel.discardMic(), o -> mView.discardMicSuccessView(new AccountApiImp().getAccount().getUser()));
    }

    /**
     * Same pattern as ChatRoomPresenter: results arrive on the main thread and errors become
     * toasts.
     */
    private <T> void request(Observable<T> observable, Action1<T> onNext) {
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, e -> mView.showToast(e.getMessage()));
    }
}
