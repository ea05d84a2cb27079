/*
 * Drives ChatRoomActivity through the app's own entry paths. enter() signs in, opens MainActivity,
 * taps the first room and builds the room activity from the intent MainActivity started, then
 * waits until the IM group lists the user. post() puts custom JSON or text into group 1001 through
 * TIMCloud, either as a group system notice or as another member. lastLine() and
 * lastReceivedBy10002() read back the newest message-list line or the newest message in member
 * 10002's inbox. leave() runs after each test to take 10002 out of the group and sign out, and the
 * other chat room test classes reuse signOut() for their own teardown.
 */
package com.lormevio.valrovo.chatroom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {
    private ChatRoomActivity activity;

    @After
    public void leave() {
        // Several tests add member 10002 to room 1001, so it is removed every time to keep
        // membership the same for the next test.
        TIMCloud.get().quitAs("10002", "1001");
        signOut();
    }

    /** Leaves the room and signs out of the app and of IM, so the next sign-in starts clean. */
    static void signOut() {
        LiveRoom.mIMMessageMgr.setListener(null);
        LiveRoom.mIMMessageMgr.quitGroup(null);
        // Forces the current IM user off. Tests use the same call on its own to start from a state
        // with no IM login.
        TIMCloud.get().loginElsewhere(String.valueOf(TIMManager.getInstance().getLoginUser()));
        new AccountManager().loginOut();
    }

    /** Signs in, taps room 1001 in the list and opens the room screen with the intent the app starts. */
    private void enter(String mobile, Runnable beforeRoom) {
        TestSession.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The room list holds two rooms, so two children means it has finished loading.
        assertTrue(TestSession.waitFor(() -> list.getChildCount() == 2, 5000));
        list.getChildAt(0).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        assertTrue(TestSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        // Runs after the tap but before the room activity is built, so setup such as expiring a
        // signature or joining 10002 is already in place when the room is entered.
        beforeRoom.run();
        activity = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The member id is built from the mobile's last digit: "13800000003" has '3' at index 10,
        // giving "10003".
        assertTrue(TestSession.waitFor(() -> inRoom("1000" + mobile.charAt(10)), 5000));
    }

    private static boolean inRoom(String user) {
        return TIMCloud.get().members("1001").contains(user);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private TextMessageBean lastLine() {
        ListView lines = activity.findViewById(R.id.lv_message);
        // Throws if the list is empty.
        return (TextMessageBean) lines.getAdapter().getItem(lines.getCount() - 1);
    }

    /** Posts into room 1001: a system notification from the server (from null) or a member's message. */
    private static void post(String from, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        if (from == null) {
            TIMCloud.get().postGroupSystem("1001", ((TIMCustomElem) elem).getData());
        } else {
            TIMCloud.get().sendAs(from, TIMConversationType.Group, "1001", msg);
        }
        // A condition that is never true makes waitFor a fixed 300 pause that lets delivery run;
        // its result is ignored.
        TestSession.waitFor(() -> false, 300);
    }

    private static TIMElem custom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    private static TIMElem lastReceivedBy10002() {
        List<TIMMessage> inbox = TIMCloud.get().inbox("10002");
        return inbox.get(inbox.size() - 1).getElement(0);
    }

    @Test
    public void roomPageFollowsTheRoomsNotificationsUntilItsLastManagerLeaves() {
        enter("13800000003", () -> { });
        // Counted after entering, so it already includes the signed-in user.
        int online = TIMCloud.get().members("1001").size();
        assertTrue(TestSession.waitFor(() -> (online + "人在线").equals(text(R.id.tv_online_people)), 5000));
        assertEquals("小鹿的聊天室 ID: 1001", text(R.id.tv_room_name) + " " + text(R.id.tv_room_id));

        TIMCloud.get().joinAs("10002", "1001");
        assertTrue(TestSession.waitFor(() -> (online + 1 + "人在线").equals(text(R.id.tv_online_people)), 5000));
        // The member strip gains exactly one item with 10002's arrival.
        assertEquals(online + 1, ((RecyclerView) activity.findViewById(R.id.hl_list_view)).getAdapter().getItemCount());
        assertEquals("10002 进入房间", lastLine().getMsg());

        // The server must already list 10003 as blocked when the notice arrives, because the
        // page's reaction depends on it. The entry is removed again at the end so later tests
        // start unblocked.
        BackendServer.start().getState().roomBlocked.get(1001).add(10003L);
        post(null, custom("{\"command\":\"UserInfoUpdate\",\"user_id\":10003,\"operate_type\":\"block\",\"operate\":\"add\"}"));
        assertEquals("您已被该房间封禁", ShadowToast.getTextOfLatestToast());
        // Sending is retried until the muted toast appears, since the block may take effect only
        // after a reload.
        assertTrue(TestSession.waitFor(() -> {
            activity.onSendMessage();
            return "您已被禁言".equals(ShadowToast.getTextOfLatestToast());
        }, 5000));
        BackendServer.start().getState().roomBlocked.get(1001).remove(10003L);

        // The follow label is captured before the room closes, so it can be compared after the
        // page stops listening.
        String follow = text(R.id.tv_follow_room);
        // Per the test name, 10002's departure leaves the room without a manager; the page must
        // finish, toast the room's closing and take 10003 out of the group.
        TIMCloud.get().quitAs("10002", "1001");
        assertTrue(TestSession.waitFor(activity::isFinishing, 5000));
        assertEquals("房间解散", ShadowToast.getTextOfLatestToast());
        assertFalse(inRoom("10003"));
        // Posts the opposite of the shown follow state; a page still subscribed would change its
        // label.
        RxBus.getInstance().post("rx_event_bus_follow_room_update", !follow.equals(activity.getString(R.string.room_followed)));
        TestSession.waitFor(() -> false, 100);
        assertEquals("the closed page no longer listens", follow, text(R.id.tv_follow_room));
    }

    @Test
    public void managerSeesMicNoticesAndConfirmsLeaving() {
        enter("13800000001", () -> { });
        post("10002", custom("{\"command\":\"MicQueueCut\",\"fromUserName\":\"阿杰\",\"toUserName\":\"星星\"}"));
        // Manager 10001 sees a MicQueueCut notice as a line of type 5.
        assertEquals(5, lastLine().getMsgType());

        // Back does not finish at once; it opens a confirm dialog whose right button leaves, after
        // which 10001 must drop out of the group.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.uilib_dialog_right).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(TestSession.waitFor(() -> !inRoom("10001"), 5000));
    }

    @Test
    public void removedFromTheImGroupAManagerIsAskedBeforeLeaving() {
        enter("13800000002", () -> { });
        // Being removed from the IM group asks for confirmation instead of finishing straight
        // away.
        TIMCloud.get().kickFromGroup("1001", "10002");
        TestSession.waitFor(() -> false, 200);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.uilib_dialog_right).performClick();
        assertTrue(activity.isFinishing());
    }


    @Test
    public void signingInElsewhereAsksToSignInAgain() {
        enter("13800000003", () -> { });
        TIMCloud.get().loginElsewhere("10003");
        TestSession.waitFor(() -> false, 200);
        assertEquals("检测到您的账号已在另一台设备上登录,是否在新设备上使用?",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.uilib_dialog_title));
    }

    @Test
    public void expiredSignatureIsRenewedToEnterAndAKickedMemberLeavesAtOnce() {
        // The signature is expired before the room opens; enter() still waits for membership, so
        // entry must renew it.
        enter("13800000003", () -> TIMCloud.get().expireUserSig("10003"));
        // post() already paused, so finishing is asserted without further waiting.
        post("10002", custom("{\"command\":\"GroupKickUser\",\"user_id\":10003}"));
        assertTrue(activity.isFinishing());
        assertTrue(TestSession.waitFor(() -> !inRoom("10003"), 5000));
    }

    /** The shared room link, opened as the system opens it: by the activity its intent resolves to. */
    private static ActivityController<ChatRoomActivity> openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(ChatRoomActivity.class.getName(), target.name);
        return Robolectric.buildActivity(ChatRoomActivity.class, intent.setClassName(target.packageName, target.name)).setup();
    }

    @Test
    public void busyRoomCountsEveryMemberOnline() {
        BackendServer.start();
        List<String> more = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Signs in ten extra accounts with mobiles "13900000100" to "13900000109" and puts
            // each into room 1001.
            more.add(String.valueOf(VideoShareAPI.getDefault().login("1390000010" + i).toBlocking().first().getData().getUid()));
            TIMCloud.get().joinAs(more.get(i), "1001");
        }
        try {
            enter("13800000003", () -> { });
            String online = TIMCloud.get().members("1001").size() + "人在线";
            assertTrue(online, TestSession.waitFor(() -> online.equals(text(R.id.tv_online_people)), 5000));
        } finally {
            more.forEach(id -> TIMCloud.get().quitAs(id, "1001"));
        }
    }

    @Test
    public void linkToARoomThatCannotBeLoadedLeavesOnBackAndFreesItsWakeLock() {
        TestSession.signIn("13800000002");
        // This link carries no room id, and the test expects the room to fail to load.
        ActivityController<ChatRoomActivity> room = openLink("http://127.0.0.1:18080/share/chatroom");
        // Read right after setup, so this is the wake lock the room took.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The room is cycled through pause, stop, start and resume.
        room.pause().stop().start().resume();
        assertTrue(TestSession.waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        room.get().onBackPressed();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        // Destroying the room must have released the lock.
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void deepLinkWithoutImLoginSignsInThenShowsTheClosedRoom() {
        TestSession.signIn("13800000002");
        // Drops the IM login so opening the link has to sign into IM itself; afterwards the login
        // user is 10002 again.
        TIMCloud.get().loginElsewhere("10002");
        ChatRoomActivity room = openLink("http://127.0.0.1:18080/share/chatroom?id=1002&from=share").get();
        assertTrue(TestSession.waitFor(() -> room.findViewById(R.id.rl_close).getVisibility() == View.VISIBLE, 5000));
        assertEquals("本房间房主和管理员都已离线，房间被关闭。", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void sentTextAndMentionReachTheOtherMemberAndShowAsMyLines() {
        // 10002 joins before the room opens so its inbox receives what 10003 sends.
        enter("13800000003", () -> TIMCloud.get().joinAs("10002", "1001"));
        activity.findViewById(R.id.tv_input).performClick();
        assertEquals(View.VISIBLE, activity.llInputWindow.getVisibility());
        int received = TIMCloud.get().inbox("10002").size();
        // With empty input, send must deliver nothing to 10002.
        activity.tvSend.performClick();
        TestSession.waitFor(() -> false, 200);
        assertEquals(received, TIMCloud.get().inbox("10002").size());

        activity.etInput.setText("大家好");
        activity.tvSend.performClick();
        assertTrue(TestSession.waitFor(() -> "大家好".equals(lastLine().getMsg()), 5000));
        assertEquals("大家好", ((TIMTextElem) lastReceivedBy10002()).getText());

        TextMessageBean mention = new TextMessageBean();
        mention.setUserId(10002);
        mention.setNickName("阿杰");
        // The mention event sets 10002 as the target; the typed text is appended. The sent message
        // must be a custom AT message, and the decoded payload carries the "@阿杰 " prefix in ext
        // ahead of the typed text.
        RxBus.getInstance().post("rx_event_bus_at_message", mention);
        TestSession.waitFor(() -> false, 100);
        activity.etInput.append("你好");
        activity.tvSend.performClick();
        assertTrue(TestSession.waitFor(() -> lastLine().getMsgType() == 3, 5000));
        CustomMessageEntity at = new Gson().fromJson(new String(((TIMCustomElem) lastReceivedBy10002()).getData(),
                StandardCharsets.UTF_8), CustomMessageEntity.class);
        assertEquals("AT 10003 星星 10002 阿杰 @阿杰 你好", at.getCommand() + " " + at.getFromUserId() + " "
                + at.getFromUserName() + " " + at.getToUserId() + " " + at.getToUserName() + " " + at.getExt());
    }

    @Test
    public void othersLinesShowMicNoticesDoNotAndAMutedMemberCannotWrite() {
        // Giving 10002 a signature with nickname 阿杰 makes its lines carry that nickname.
        enter("13800000003", () -> TIMCloud.get().grantUserSig("10002", "sig", "阿杰"));
        TIMTextElem text = new TIMTextElem();
        text.setText("欢迎");
        post("10002", text);
        assertEquals("阿杰 10002 欢迎 0", lastLine().getNickName() + " " + lastLine().getUserId() + " " + lastLine().getMsg() + " " + lastLine().getMsgType());
        post("10002", custom("{\"command\":\"AT\",\"fromUserId\":10002,\"fromUserName\":\"阿杰\",\"toUserId\":10003,\"ext\":\"@星星 在吗\"}"));
        assertEquals("@星星 在吗 3", lastLine().getMsg() + " " + lastLine().getMsgType());
        post("10002", custom("{\"command\":\"LootMic\",\"toUserId\":10003}"));
        // LootMic aimed at 10003 adds no line (the last one is still the type-3 mention) and only
        // shows a toast.
        assertEquals(3, lastLine().getMsgType());
        assertEquals("您已经被管理员收麦", ShadowToast.getTextOfLatestToast());

        BackendServer.start().getState().roomMuted.get(1001).add(10003L);
        post(null, custom("{\"command\":\"UserInfoUpdate\",\"user_id\":10003,\"operate_type\":\"shut_up\",\"operate\":\"add\"}"));
        // Clearing toasts means only a toast raised by the taps below can satisfy the wait.
        ShadowToast.reset();
        assertTrue(TestSession.waitFor(() -> {
            activity.findViewById(R.id.tv_input).performClick();
            return "您已被禁言".equals(ShadowToast.getTextOfLatestToast());
        }, 5000));
        // The server's mute entry is removed so later tests start unmuted; the input window must
        // stay hidden.
        BackendServer.start().getState().roomMuted.get(1001).remove(10003L);
        assertEquals(View.GONE, activity.llInputWindow.getVisibility());
    }
}
