/*
 * Loads the room list and a single room's details for the home screen through ChatRoomHomeModel.
 * Results are switched to the Android main thread before they reach the view. Any error is shown
 * to the user as a toast with the exception message.
 */
package com.lormevio.valrovo.chatroom.presenter;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.chatroom.contract.ChatRoomHomeContract;
import com.lormevio.valrovo.chatroom.model.ChatRoomHomeModel;

import rx.android.schedulers.AndroidSchedulers;

public class ChatRoomHomePresenter extends BasePresenter<ChatRoomHomeContract.View, ChatRoomHomeModel> {

    public void getRoomListRequest() {
        mModel.getRoomList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> mView.getRoomListCallBack(list), e -> mView.showToast(e.getMessage()));
    }

    public void getChatRoomInfoRequest(int roomId) {
        mModel.getChatRoomInfo(roomId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mView.getChatRoomInfoCallBack(bean), e -> mView.showToast(e.getMessage()));
    }
}
