/*
 * Answers chat-room questions for the current account and opens a room screen after checking that
 * instant messaging is logged in. The role checks compare a user's role string, while the self
 * checks compare the current account's id against a room's owner, a room's admin list or a mic
 * queue. Each self check builds a new AccountApiImp to read the current user, so there is no
 * cached state. startChatRoom relies on LiveRoom having logged in first, and may fetch a user
 * signature before it launches the room.
 */
package com.lormevio.valrovo.chatroom.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.common.baserx.RxHelper;
import com.lormevio.common.utils.LogUtil;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.im.IMMessageMgr;
import com.lormevio.valrovo.chatroom.view.ChatRoomActivity;
import com.lormevio.valrovo.chatroom.view.ChatRoomHomeFragment;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;
import com.tencent.imsdk.TIMManager;

import java.util.List;

import rx.Observable;

public class ChatRoomApiImp implements ChatRoomApi {
    @Override
    public Observable<IMMapKey> loginIM() {
        // The map key request is passed through RxHelper.handleResult before subscribers see it,
        // so callers get an IMMapKey stream rather than the raw response.
        return VideoShareAPI.getDefault().getMapKey().compose(RxHelper.handleResult());
    }

    /**
     * 获取聊天室列表页面
     */
    @Override
    public ChatRoomHomeFragment getChatRoomHomeFragment() {
        return new ChatRoomHomeFragment();
    }

    @Override
    public void startChatRoom(final Context context, final ChatRoomBean roomInfo) {
        // Any positive block value stops entry with a toast, and zero or below lets the user go
        // on.
        if (roomInfo.getBlock() > 0) {
            ToastUitl.showCenterShort("您已被该房间封禁");
            return;
        }
        LiveRoom liveRoom = LiveRoom.getInstance(context);
        // When LiveRoom reports no IM login, the method returns silently, with no toast and no
        // screen.
        if (liveRoom.isLoginIM()) {
            // Both the TIM login user and the message manager must show a login; if either does
            // not, a user signature is requested first and the room opens only on success.
            if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())
                    && LiveRoom.mIMMessageMgr.isLoginIM()) {
                intentChatRoomActivity(context, roomInfo);
            } else {
                LiveRoom.getInstance(context).requestUserSig(new LiveRoom.LoginCallback() {
                    @Override
                    public void onError(int errId, final String errMsg) {
                        // A failed signature request is only logged, so the user sees nothing and
                        // the room does not open.
                        LogUtil.logd(IMMessageMgr.TAG, errMsg + "|" + errId);
                    }

                    @Override
                    public void onSuccess(String userSig) {
                        intentChatRoomActivity(context, roomInfo);
                    }
                });

            }
        }
    }

    private void intentChatRoomActivity(final Context context, final ChatRoomBean roomInfo) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            //如果传入的Context对象不是Activity的对象 则需要在启动新的Activity时传入FLAG_ACTIVITY_NEW_TASK标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The room bean travels under this key string, so whatever reads it in the activity must
        // use the same key.
        intent.putExtra("intent_key_room_info", roomInfo);
        intent.setClass(context, ChatRoomActivity.class);
        context.startActivity(intent);
    }

    /**
     * 判断用户是否是房管理员
     */
    @Override
    public boolean isAdmin(UserBean userBean) {
        return userBean != null && TextUtils.equals(userBean.getRole(),
                UserBean.CHAT_ROOM_ROLE_ADMIN);
    }

    /**
     * 判断用户是否是房主
     */
    @Override
    public boolean isOwner(UserBean userBean) {
        return userBean != null && TextUtils.equals(userBean.getRole(), UserBean.CHAT_ROOM_ROLE_OWNER);
    }

    /**
     * 判断用户是否是房管或者房主
     */
    @Override
    public boolean isAdminOrOwner(UserBean userBean) {
        return isAdmin(userBean) || isOwner(userBean);
    }

    /**
     * 判断用户是否是自己
     */
    @Override
    public boolean isMySelf(UserBean userBean) {
        AccountApiImp accountApiImp = new AccountApiImp();
        UserBean userInfo = accountApiImp.getAccount().getUser();
        // Gives false if either user is missing; otherwise the two users' ids decide.
        return userBean != null && userInfo != null && userBean.getId() == userInfo.getId();
    }


    /**
     * 判断自己在当前房间是不是房主
     */
    @Override
    public boolean selfIsOwner(ChatRoomBean chatRoomBean) {
        AccountApiImp accountApiImp = new AccountApiImp();
        UserBean userInfo = accountApiImp.getAccount().getUser();
        // Unlike isOwner, this check uses the room's owner object, not a role string.
        UserBean owner = chatRoomBean.getOwner();
        return userInfo != null && owner != null && userInfo.getId() == owner.getId();
    }

    /**
     * 判断自己在当前房间是否是管理员
     */
    @Override
    public boolean selfIsAdmin(ChatRoomBean chatRoomBean) {
        AccountApiImp accountApiImp = new AccountApiImp();
        UserBean userInfo = accountApiImp.getAccount().getUser();
        List<UserBean> adminList = chatRoomBean.getAdmin();
        // A room with no admin list means the current user is never an admin there.
        if (userInfo == null || adminList == null) {
            return false;
        }
        for (UserBean admin : adminList) {
            if (userInfo.getId() == admin.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断自己是否是房间管理员或者房主
     */
    @Override
    public boolean selfIsOwnerOrAdmin(ChatRoomBean chatRoomBean) {
        return selfIsOwner(chatRoomBean) || selfIsAdmin(chatRoomBean);
    }

    /**
     * 麦位队列中是否有我
     */
    @Override
    public boolean micQueueContainMe(List<UserBean> micQueues) {
        if (micQueues == null) {
            return false;
        }
        // This is true for any position in the queue, including the first, unlike
        // isMicQueueStatus.
        long userId = new AccountApiImp().getUserId();
        for (UserBean user : micQueues) {
            if (user.getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发起多人通话列表中是否有我
     */
    @Override
    public boolean micTeamListContainMe(List<UserBean> micTeamList) {
        long userId = new AccountApiImp().getUserId();
        if (micTeamList == null) {
            return false;
        }
        for (UserBean micTeam : micTeamList) {
            if (micTeam.getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否处于接下来麦位
     */
    @Override
    public boolean isMicQueueStatus(List<UserBean> micQueues) {
        // A queue with one entry always gives false, even when that entry is me. For example, [me]
        // gives false, while [A, me] and [me, A] give true.
        if (micQueues != null && micQueues.size() != 1) {
            long userId = new AccountApiImp().getUserId();
            for (UserBean user : micQueues) {
                if (user.getId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断自己是否有发言权(麦序中第一位可以发言)
     */
    @Override
    public boolean isMainMic(List<UserBean> micQueues) {
        if (micQueues == null || micQueues.size() == 0) {
            return false;
        }
        long userId = new AccountApiImp().getUserId();
        // Only index 0 counts as the speaking mic, so [A, me] gives false.
        return userId == micQueues.get(0).getId();
    }

    /**
     * 连麦队列是否已满(id为0表示空位)
     */
    @Override
    public boolean connectMicQueueIsFull(List<UserBean> micQueues) {
        // An id of 0 marks an empty slot, so [5, 0, 7] is not full. An empty list has no such slot
        // and counts as full.
        for (UserBean userBean : micQueues) {
            if (userBean.getId() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onlineItemNeedShowMoreIcon(ChatRoomBean chatRoomBean, UserBean entryUserBean) {
        return !isOwner(entryUserBean) && (!selfIsAdmin(chatRoomBean) || !isAdmin(entryUserBean)) && selfIsOwnerOrAdmin(chatRoomBean);
    }
}
