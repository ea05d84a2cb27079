/*
 * Callbacks the chat room view implements to receive results: room info, gifts, wallet, the IM
 * key, enter data with seats and queue, members and sent gifts. It also covers UI actions such as
 * the share dialog and guide.
 */
package com.lormevio.valrovo.chatroom.contract;

import com.lormevio.common.base.BaseView;
import com.lormevio.valrovo.account.bean.WalletBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomMicBean;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.List;

/**
 * 聊天室
 */
public interface ChatRoomContract {

    interface View extends BaseView {
        void getRoomInfoCallBack(ChatRoomBean chatRoomBean);

        void getGiftListCallBack(List<GiftBean> giftBeans);

        void showShareDialog();

        void openRoomCardDialog();

        void updateWalletData(WalletBean walletBean);

        /**
         * 通过房间 id 进入（深链接）时拿到的房间信息
         */
        void initByRoomId(ChatRoomBean chatRoomBean);

        void createRoomCallBack();

        void joinRoomCallBack();

        /**
         * Gets the IM id and signature pair of the kind LiveRoom.requestUserSig logs in with.
         */
        void loginIM(IMMapKey key);

        /**
         * Its seat list is the LinkedList that LiveRoom.updateTeamList takes.
         */
        void getEnterDataCallBack(ChatRoomMicBean chatRoomMicBean);

        void groupUserListCallBack(List<UserBean> userList);

        void onSendGift(CustomMessageEntity customMessageEntity);

        void getShareWXProgramImageUrl(String shareImageUrl);

        void showGuide();

        void updatePlayBtnState(boolean isPlay);
    }
}
