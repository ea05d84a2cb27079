/*
 * Wraps the Tencent IM SDK for one chat room. It logs in, joins and leaves the room's group, sends
 * text or JSON custom messages to the group or to a single user, and routes incoming message
 * elements to an ILiveRoomListener. The constructor registers a message listener and a user status
 * listener, so incoming traffic is handled from creation on. joinGroup records mGroupId, which
 * both sending and the receive filter use; quitGroup, group deletion and kicks clear it.
 * onRecvElem drops every element while the listener is null, so setListener decides when delivery
 * starts.
 */
package com.lormevio.valrovo.chatroom.im;

import com.google.gson.Gson;
import com.lormevio.common.utils.LogUtil;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.ILiveRoomListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * IM 消息管理：登录 IM、收发群消息与 C2C 消息
 */
public class IMMessageMgr {
    public static final String TAG = "IMMessageMgr";
    /** IM 登录成功且未掉线 */
    private boolean mLoginSuccess;
    /** 当前所在房间的群 id */
    private String mGroupId;
    /**
     * The receiver of room events; it is null until setListener runs, and while it is null all
     * incoming elements are ignored.
     */
    private ILiveRoomListener mListener;
    /**
     * Shared by both directions: custom messages go out as CustomMessageEntity JSON and are parsed
     * back the same way.
     */
    private final Gson gson = new Gson();

    public interface Callback {
        void onSuccess(Object... args);

        void onError(int errId, String errMsg);
    }

    public IMMessageMgr() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // The elements of each message are handed to onRecvElem one at a time, in order.
                for (TIMMessage msg : msgs) {
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        onRecvElem(msg, msg.getElement(i));
                    }
                }
                // Returning false does not mark the messages as consumed by this listener.
                return false;
            }
        });
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() { //同一账号在别处登录
                // Clearing the flag makes isLoginIM report false until the next successful login.
                mLoginSuccess = false;
                if (mListener != null) {
                    mListener.onForceOffline();
                }
            }
        });
    }

    public boolean isLoginIM() {
        // Needs both the local flag and a current login user in the SDK, so a force offline or an
        // SDK without a login user each give false.
        return mLoginSuccess && TIMManager.getInstance().getLoginUser() != null;
    }

    /** 以用户 id 和签名登录 IM */
    public void login(String userId, String userSig, final Callback callback) {
        // callback must not be null, because both outcomes call it directly.
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLoginSuccess = false;
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                mLoginSuccess = true;
                callback.onSuccess();
            }
        });
    }

    /** 房间消息的接收者 */
    public void setListener(ILiveRoomListener listener) {
        mListener = listener;
    }

    /** 加入房间的 IM 群 */
    public void joinGroup(final String groupId, final Callback callback) {
        // Recorded before the join completes, so incoming elements for this group pass the filter
        // in onRecvElem right away; a failed join clears it again.
        mGroupId = groupId;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.logd(TAG, "joinGroup " + groupId + " error " + code + " " + desc);
                mGroupId = null;
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /** 退出当前房间的 IM 群，callback 可为 null */
    public void quitGroup(final Callback callback) {
        // The id is cleared before the quit request returns, so messages from that group are
        // dropped from now on, even if quitting fails.
        String groupId = mGroupId;
        mGroupId = null;
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void sendGroupTextMessage(String text, Callback callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        sendGroupMessage(elem, callback);
    }

    /** 发送群自定义消息（CustomMessageEntity 的 JSON） */
    public void sendGroupCustomMessage(CustomMessageEntity entity, Callback callback) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(gson.toJson(entity).getBytes(StandardCharsets.UTF_8));
        sendGroupMessage(elem, callback);
    }

    private void sendGroupMessage(TIMElem elem, final Callback callback) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // Targets the group recorded by joinGroup. callback must not be null, because both
        // outcomes call it directly.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.logd(TAG, "sendGroupMessage error " + code + " " + desc);
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callback.onSuccess();
            }
        });
    }

    /** 收到的消息元素：本房间的群消息和 C2C 自定义消息交给房间监听 */
    private void onRecvElem(TIMMessage msg, TIMElem elem) {
        // C2C conversations skip the peer check. A group message must match the current room's
        // group id, so messages from other groups, or from any group while mGroupId is null, are
        // dropped.
        boolean group = msg.getConversation().getType() == TIMConversationType.Group;
        if (mListener == null || group && !msg.getConversation().getPeer().equals(mGroupId)) {
            return;
        }
        switch (elem.getType()) {
            case Text:
                // Text from a C2C conversation is ignored. The sender id is parsed as a long, so a
                // sender id that is not numeric throws NumberFormatException here.
                if (group) {
                    TextMessageBean bean = new TextMessageBean();
                    bean.setUserId(Long.parseLong(msg.getSender()));
                    bean.setNickName(msg.getSenderProfile().getNickName());
                    bean.setMsg(((TIMTextElem) elem).getText());
                    mListener.onRecvRoomTextMsg(bean);
                }
                break;
            case Custom:
                // Custom data from the room group and from a C2C peer reach the same callback,
                // which is how sendC2CCustomMessage arrives on the other side.
                mListener.onRecvRoomCustomMsg(parse(((TIMCustomElem) elem).getData()), msg.getSenderProfile());
                break;
            case GroupSystem:
                TIMGroupSystemElem system = (TIMGroupSystemElem) elem;
                // Group deletion and being kicked both forget the group id, so later messages from
                // that group are filtered out. Every other system subtype carries user data that
                // is parsed as a custom entity.
                if (system.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                    mGroupId = null;
                    mListener.onRoomClosed(system.getGroupId());
                } else if (system.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                    mGroupId = null;
                    mListener.onExitRoom();
                } else {
                    mListener.onRecvRoomSystemMsg(parse(system.getUserData()));
                }
                break;
            case GroupTips:
                TIMGroupTipsElem tips = (TIMGroupTipsElem) elem;
                // Only Join is told apart; every other tips type is reported through
                // onMemberQuitRoom.
                if (tips.getTipsType() == TIMGroupTipsType.Join) {
                    mListener.onMemberJoinRoom(tips.getOpUser());
                } else {
                    mListener.onMemberQuitRoom();
                }
                break;
        }
    }

    private CustomMessageEntity parse(byte[] data) {
        // Decodes the payload as UTF-8 JSON, matching how the send methods encode it; malformed
        // JSON makes Gson throw.
        return gson.fromJson(new String(data, StandardCharsets.UTF_8), CustomMessageEntity.class);
    }

    /**
     * C2C 自定义消息（JSON），对方像群自定义消息一样收到
     */
    public void sendC2CCustomMessage(String userId, CustomMessageEntity entity, Callback callback) {
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded exactly like sendGroupCustomMessage, so the receiver's onRecvElem parses both
        // the same way.
        elem.setData(gson.toJson(entity).getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The target is the given user id, not mGroupId, so this works without having joined a
        // group.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callback.onSuccess();
            }
        });
    }
}
