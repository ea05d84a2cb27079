package com.lormevio.valrovo.chatroom.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @After
    public void leave() {
        LiveRoom.mIMMessageMgr.quitGroup(null);
        TIMCloud.get().quitAs("10002", "1001");
        new AccountManager().loginOut();
    }

    /** Signs in, taps the first room (1001) in the list and opens the room screen with the intent the app starts. */
    static ChatRoomActivity enter(String mobile, Runnable beforeRoom) {
        TestSession.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(TestSession.waitFor(() -> list.getChildCount() == 2, 5000));
        list.getChildAt(0).performClick();
        assertTrue(TestSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        beforeRoom.run();
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TestSession.waitFor(() -> TIMCloud.get().members("1001").contains("1000" + mobile.charAt(10)), 5000));
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A group system notification as the stand-in server posts it. */
    static void notifyRoom(String json) {
        TIMCloud.get().postGroupSystem("1001", json.getBytes(StandardCharsets.UTF_8));
        TestSession.waitFor(() -> false, 200);
    }

    /** A custom message posted into the room by another member. */
    static void postAs(String user, String json) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        TIMCloud.get().sendAs(user, TIMConversationType.Group, "1001", msg);
        TestSession.waitFor(() -> false, 200);
    }

    @Test
    public void roomPageFollowsTheRoomsNotificationsUntilItsLastManagerLeaves() {
        ChatRoomActivity activity = enter("13800000003", () -> { });
        int online = TIMCloud.get().members("1001").size();
        assertTrue(TestSession.waitFor(() -> (online + "人在线").equals(text(activity.getWindow().getDecorView(), R.id.tv_online_people)), 5000));
        assertEquals("小鹿的聊天室", text(activity.getWindow().getDecorView(), R.id.tv_room_name));
        assertEquals("ID: 1001", text(activity.getWindow().getDecorView(), R.id.tv_room_id));

        TIMCloud.get().joinAs("10002", "1001");
        assertTrue(TestSession.waitFor(() -> (online + 1 + "人在线").equals(text(activity.getWindow().getDecorView(), R.id.tv_online_people)), 5000));
        RecyclerView avatars = activity.findViewById(R.id.hl_list_view);
        assertEquals(online + 1, avatars.getAdapter().getItemCount());
        android.widget.ListView messages = activity.findViewById(R.id.lv_message);
        assertEquals("10002 进入房间", ((TextMessageBean) messages.getAdapter().getItem(messages.getCount() - 1)).getMsg());

        BackendServer.start().getState().roomBlocked.get(1001).add(10003L);
        notifyRoom("{\"command\":\"UserInfoUpdate\",\"user_id\":10003,\"operate_type\":\"block\",\"operate\":\"add\"}");
        assertEquals("您已被该房间封禁", ShadowToast.getTextOfLatestToast());
        TestSession.waitFor(() -> false, 300);
        activity.onSendMessage();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        BackendServer.start().getState().roomBlocked.get(1001).remove(10003L);

        TIMCloud.get().quitAs("10002", "1001");
        assertTrue(TestSession.waitFor(activity::isFinishing, 5000));
        assertEquals("房间解散", ShadowToast.getTextOfLatestToast());
        assertFalse(TIMCloud.get().members("1001").contains("10003"));
    }

    @Test
    public void managerConfirmsLeavingAndSeesMicNotices() {
        ChatRoomActivity activity = enter("13800000001", () -> { });
        postAs("10002", "{\"command\":\"LootMic\",\"fromUserId\":10002,\"fromUserName\":\"阿杰\",\"toUserId\":10003,\"toUserName\":\"星星\"}");
        android.widget.ListView messages = activity.findViewById(R.id.lv_message);
        assertEquals(4, ((TextMessageBean) messages.getAdapter().getItem(messages.getCount() - 1)).getMsgType());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您拥有本房间的管理权限。房间至少要有一名管理员或者房主在线，否则房间将会关闭。您确认退出本房间吗？", text(dialog.getWindow().getDecorView(), R.id.uilib_dialog_title));
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.uilib_dialog_right).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(TestSession.waitFor(() -> !TIMCloud.get().members("1001").contains("10001"), 5000));
    }

    @Test
    public void kickedMemberLeavesAtOnce() {
        ChatRoomActivity activity = enter("13800000003", () -> { });
        postAs("10002", "{\"command\":\"GroupKickUser\",\"user_id\":10003}");
        assertTrue(activity.isFinishing());
        assertTrue(TestSession.waitFor(() -> !TIMCloud.get().members("1001").contains("10003"), 5000));
    }

    @Test
    public void signingInElsewhereAsksToSignInAgain() {
        enter("13800000003", () -> { });
        TIMCloud.get().loginElsewhere("10003");
        TestSession.waitFor(() -> false, 200);
        assertEquals("检测到您的账号已在另一台设备上登录,是否在新设备上使用?",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.uilib_dialog_title));
        assertFalse(LiveRoom.mIMMessageMgr.isLoginIM());
    }

    @Test
    public void expiredSignatureIsRenewedAndTheRoomEntered() {
        enter("13800000003", () -> TIMCloud.get().expireUserSig("10003"));
    }

    @Test
    public void deepLinkWithoutImLoginSignsInThenShowsTheClosedRoom() {
        TestSession.signIn("13800000002");
        TIMCloud.get().loginElsewhere("10002");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("valrovo://chatroom?id=1002"));
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        assertTrue(TestSession.waitFor(() -> activity.findViewById(R.id.rl_close).getVisibility() == View.VISIBLE, 5000));
        assertEquals("本房间房主和管理员都已离线，房间被关闭。", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", TIMManager.getInstance().getLoginUser());
        assertFalse(TIMCloud.get().members("1002").contains("10002"));
    }
}
