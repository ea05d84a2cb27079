/*
 * Drives the chat room screen. It fetches room, member, share, entry, gift and wallet data through
 * ChatRoomModel, handles IM login before a room is entered, and toggles unlimited mic time through
 * a MicQueueModel. Every request goes through request, which observes on the main thread and turns
 * errors into toasts. When the IM session may be missing, initIm loads room info only after a user
 * signature has been obtained.
 */
package com.lormevio.valrovo.chatroom.presenter;

import android.content.Context;

import com.lormevio.common.base.BasePresenter;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.contract.ChatRoomContract;
import com.lormevio.valrovo.chatroom.model.ChatRoomModel;
import com.lormevio.valrovo.chatroom.model.MicQueueModel;
import com.lormevio.valrovo.user.bean.UserBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatRoomPresenter extends BasePresenter<ChatRoomContract.View, ChatRoomModel> {

    /** 进房即取礼物列表，存入本地 */
    @Override
    public void onStart() {
        request(mModel.getGiftList(), list -> mView.getGiftListCallBack(list));
    }

    /** 刷新钱包余额（送礼之后） */
    public void getWalletRequest() {
        request(mModel.getWallet(), wallet -> mView.updateWalletData(wallet));
    }

    /**
     * IM 未登录时先取签名登录 IM，再取房间信息进入房间（深链接或 IM 掉线时）
     */
    public void initIm(final int roomId) {
        // Already logged in, so the signature step is skipped and room info is loaded directly;
        // both paths end in initByRoomId.
        if (LiveRoom.getInstance(mContext).isIMLoginAndConnectSuccess()) {
            request(mModel.getRoomInfo(roomId), bean -> mView.initByRoomId(bean));
            return;
        }
        LiveRoom.getInstance(mContext).requestUserSig(new LiveRoom.LoginCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                // When getting the signature fails, only a toast is shown and the room is not
                // loaded.
                mView.showToast(errMsg);
            }

            @Override
            public void onSuccess(String userSig) {
                request(mModel.getRoomInfo(roomId), bean -> mView.initByRoomId(bean));
            }
        });
    }

    public void getRoomInfoRequest(int roomId) {
        request(mModel.getRoomInfo(roomId), bean -> mView.getRoomInfoCallBack(bean));
    }

    /**
     * 最近入场用户
     */
    public void groupUserListRequest(int roomId) {
        request(mModel.getGroupUserList(roomId), list -> mView.groupUserListCallBack(list));
    }

    public void shareWXProgramImageUrlRequest(int roomId) {
        request(mModel.getShareWXProgramImageUrl(roomId), url -> mView.getShareWXProgramImageUrl(url));
    }

    /**
     * 进房数据：排麦、麦上、排行榜
     */
    public void getEnterDataRequest(int roomId) {
        request(mModel.getEnterData(roomId), bean -> mView.getEnterDataCallBack(bean));
    }

    /**
     * 自己是否是本房间的房主或管理员；没有房间（链接的房间取不到）时不是
     */
    public boolean isManager(ChatRoomBean chatRoomBean) {
        // The null check avoids asking ChatRoomApiImp about a room that could not be loaded.
        return chatRoomBean != null && new ChatRoomApiImp().selfIsOwnerOrAdmin(chatRoomBean);
    }

    /**
     * 主麦无限麦时；麦上列表随后由 "MicUpdate" 更新
     */
    public void unLimitedMicTime(UserBean userBean) {
        // A new MicQueueModel is built for each call, because this presenter's own model is
        // ChatRoomModel.
        request(new MicQueueModel().unLimitedMicTime(userBean.getId(), true), o -> mView.showToast("已设置无限麦时"));
    }

    public void cancelUnLimitedMicTime(UserBean userBean) {
        request(new MicQueueModel().unLimitedMicTime(userBean.getId(), false), o -> mView.showToast("已恢复麦时"));
    }

    public void clickShare(Context context) {
        mView.showShareDialog();
    }

    public void jumpRoomCard() {
        mView.openRoomCardDialog();
    }

    /**
     * Used by every request here: results and errors both reach the view on the main thread, and
     * an error is shown as its exception message.
     */
    private <T> void request(Observable<T> observable, Action1<T> onNext) {
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, e -> mView.showToast(e.getMessage()));
    }
}
