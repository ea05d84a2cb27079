// Stand-in for the Tencent IM cloud behind the IM SDK stand-in (not served). In-process: logins checked
// against the user signatures the app server grants, groups and their members, group text/custom messages
// relayed to the other members, C2C messages, group tips and system notifications. Each group custom message
// is first handed to the app server's callback (as the IM service calls an app server), which may refuse it.
// Members other than the app's own client are virtual users: what reaches them is kept in their inbox, and
// the app server (or a test, as another member) can post as them.
// The app server also hears of members joining and quitting, and may dismiss a group or remove a member from it.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMCloud {

    public static final String SYSTEM_SENDER = "@TIM#SYSTEM";

    /** The app server's callback before a group custom message is relayed: null accepts, a text refuses. */
    public interface AppServerCallback {
        String beforeGroupCustomMessage(String groupId, String sender, byte[] data);
    }

    /** The app server's callback after a member joined or quit a group. */
    public interface MemberCallback {
        void afterMemberChange(String groupId, String user, boolean joined);
    }

    private static final TIMCloud INSTANCE = new TIMCloud();

    private final Map<String, String> userSigs = new HashMap<>();
    private final Map<String, String> nickNames = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, List<TIMMessage>> inboxes = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppServerCallback appServer;
    private MemberCallback memberCallback;

    public static TIMCloud get() {
        return INSTANCE;
    }

    public synchronized void grantUserSig(String identifier, String userSig, String nickName) {
        userSigs.put(identifier, userSig);
        nickNames.put(identifier, nickName);
    }

    /** The user's signature runs out: its next login or group operation fails with 6206. */
    public synchronized void expireUserSig(String identifier) {
        userSigs.remove(identifier);
    }

    public synchronized void setAppServerCallback(AppServerCallback callback) {
        appServer = callback;
    }

    public synchronized void setMemberCallback(MemberCallback callback) {
        memberCallback = callback;
    }

    synchronized void login(TIMManager client, String identifier, String userSig, TIMCallBack callBack) {
        if (userSig == null || !userSig.equals(userSigs.get(identifier))) {
            post(() -> callBack.onError(6206, "UserSig 已过期或无效"));
            return;
        }
        client.setLoginUser(identifier);
        post(callBack::onSuccess);
    }

    synchronized void logout(TIMManager client, TIMCallBack callBack) {
        client.setLoginUser(null);
        post(callBack::onSuccess);
    }

    synchronized void join(String user, String groupId, TIMCallBack callBack) {
        int error = checkSession(user);
        if (error != 0) {
            post(() -> callBack.onError(error, "加入群组失败"));
            return;
        }
        joinAs(user, groupId);
        post(callBack::onSuccess);
    }

    synchronized void quit(String user, String groupId, TIMCallBack callBack) {
        // Unlike the SDK, which fails with 6014 when not logged in, quitting here checks no
        // session and always succeeds.
        quitAs(user, groupId);
        post(callBack::onSuccess);
    }

    synchronized void send(String sender, TIMConversationType type, String peer, TIMMessage msg,
                           TIMValueCallBack<TIMMessage> callBack) {
        int error = checkSession(sender);
        if (error == 0 && type == TIMConversationType.Group && !members(peer).contains(sender)) {
            error = 10007;
        }
        String refusal = null;
        if (error == 0 && type == TIMConversationType.Group && appServer != null) {
            for (int i = 0; i < msg.getElementCount() && refusal == null; i++) {
                if (msg.getElement(i) instanceof TIMCustomElem) {
                    refusal = appServer.beforeGroupCustomMessage(peer, sender, ((TIMCustomElem) msg.getElement(i)).getData());
                }
            }
        }
        if (error != 0 || refusal != null) {
            int code = error != 0 ? error : 10016;
            String desc = refusal != null ? refusal : "发送失败";
            post(() -> callBack.onError(code, desc));
            return;
        }
        sendAs(sender, type, peer, msg);
        post(() -> callBack.onSuccess(msg));
    }

    /** Sends as any user (the app server, or another member in a test); nothing is checked. */
    public synchronized void sendAs(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        TIMUserProfile profile = new TIMUserProfile(sender, nickNames.get(sender));
        if (type == TIMConversationType.C2C) {
            deliver(peer, msg.delivered(profile, new TIMConversation(type, sender)));
            return;
        }
        for (String member : members(peer)) {
            if (!member.equals(sender)) {
                deliver(member, msg.delivered(profile, new TIMConversation(type, peer)));
            }
        }
    }

    public synchronized void joinAs(String user, String groupId) {
        if (groups.computeIfAbsent(groupId, id -> new LinkedHashSet<>()).add(user)) {
            tip(groupId, TIMGroupTipsType.Join, user);
            afterMemberChange(groupId, user, true);
        }
    }

    public synchronized void quitAs(String user, String groupId) {
        if (members(groupId).remove(user)) {
            tip(groupId, TIMGroupTipsType.Quit, user);
            afterMemberChange(groupId, user, false);
        }
    }

    /** A group system notification from the app server to every member. */
    public synchronized void postGroupSystem(String groupId, byte[] data) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(groupId, data));
        sendAs(SYSTEM_SENDER, TIMConversationType.Group, groupId, msg);
    }

    /** A group system notification from the app server to every member but one (the member it is about). */
    public synchronized void postGroupSystem(String groupId, byte[] data, String except) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(groupId, data));
        for (String member : members(groupId)) {
            if (!member.equals(except)) {
                deliver(member, msg.delivered(new TIMUserProfile(SYSTEM_SENDER, null), new TIMConversation(TIMConversationType.Group, groupId)));
            }
        }
    }

    /** The app server dismisses a group: every member is told, then the group is gone. */
    public synchronized void dismissGroup(String groupId) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(groupId, new byte[0], TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE));
        sendAs(SYSTEM_SENDER, TIMConversationType.Group, groupId, msg);
        groups.remove(groupId);
    }

    /** The app server removes a member from a group: the others see the quit, the member is told. */
    public synchronized void kickFromGroup(String groupId, String user) {
        quitAs(user, groupId);
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(groupId, new byte[0], TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE));
        deliver(user, msg.delivered(new TIMUserProfile(SYSTEM_SENDER, null), new TIMConversation(TIMConversationType.Group, groupId)));
    }

    /** The same user logs in on another device: the app's client, if it is that user, is signed out. */
    public synchronized void loginElsewhere(String identifier) {
        TIMManager client = TIMManager.getInstance();
        if (identifier.equals(client.getLoginUser())) {
            client.setLoginUser(null);
            post(() -> {
                if (client.userStatusListener() != null) {
                    client.userStatusListener().onForceOffline();
                }
            });
        }
    }

    public synchronized Set<String> members(String groupId) {
        return groups.computeIfAbsent(groupId, id -> new LinkedHashSet<>());
    }

    /** What has reached a user other than the app's own client. */
    public synchronized List<TIMMessage> inbox(String user) {
        return new ArrayList<>(inboxes.getOrDefault(user, Collections.emptyList()));
    }

    private int checkSession(String user) {
        if (user == null) {
            return 6014;
        }
        return userSigs.containsKey(user) ? 0 : 6206;
    }

    private void tip(String groupId, TIMGroupTipsType type, String user) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, user));
        sendAs(SYSTEM_SENDER, TIMConversationType.Group, groupId, msg);
    }

    private void afterMemberChange(String groupId, String user, boolean joined) {
        if (memberCallback != null) {
            memberCallback.afterMemberChange(groupId, user, joined);
        }
    }

    private void deliver(String to, TIMMessage msg) {
        TIMManager client = TIMManager.getInstance();
        if (to.equals(client.getLoginUser())) {
            post(() -> {
                for (TIMMessageListener listener : client.listeners()) {
                    listener.onNewMessages(Collections.singletonList(msg));
                }
            });
        } else {
            inboxes.computeIfAbsent(to, id -> new ArrayList<>()).add(msg);
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
