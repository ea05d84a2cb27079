/*
 * Drives the chat room's mic features under Robolectric: the queue dialog, voice and video seats,
 * the manager's row actions, link-mic and deliver-mic requests, the mic-time admin screen and the
 * list checks in ChatRoomApiImp. Each scenario signs in through TestSession and opens room 1001
 * from the main list. Other members are played through TIMCloud's joinAs and sendAs, and what
 * reached them is read back with inbox. Group membership and the LiveRoom team list outlive one
 * test, so @After clears both. Streams are found by address through TXLivePusher.pusherAt and
 * TXLivePlayer.playerAt. waitFor with a condition that is never true is used as a fixed pause.
 */
package com.lormevio.valrovo.chatroom.view;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.lib.uilib.titleBar.UiLibTitleBar;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.user.bean.UserBean;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedList;

import static com.lormevio.valrovo.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicTest {
    /**
     * Stream address of user 10002 in room 1001; pusherAt returns null for it once that user is no
     * longer pushing.
     */
    private static final String STREAM_10002 = "rtmp://127.0.0.1/live/1001_10002";

    @After
    public void leave() {
        // Quits group 1001 as each of the three users a test may have joined, so the next test's
        // room starts without them.
        for (String id : new String[]{"10003", "10002", "10001"}) {
            TIMCloud.get().quitAs(id, "1001");
        }
        // Empties the team list kept by LiveRoom.getInstance, so a seat taken in one test does not
        // show up in the next test's room.
        LiveRoom.getInstance(RuntimeEnvironment.getApplication()).updateTeamList(new LinkedList<>());
        // Signs out, so the next signIn starts without a session.
        new AccountManager().loginOut();
    }

    /** Signs in and opens room 1001 from the room list, with the record permissions granted. */
    private static ChatRoomActivity enter(String mobile) {
        TestSession.signIn(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Waits for the room list to load; its first row is the room these tests use.
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        list.getChildAt(0).performClick();
        // The click only records the started intent; Robolectric does not launch it, so the test
        // builds ChatRoomActivity from that intent itself.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Short pause so the room's setup on the main looper finishes before the caller touches
        // its views.
        waitFor(() -> false, 300);
        return room;
    }

    /** The room page's mic button opens the queue dialog. */
    private static MicQueueDialog openQueue(ChatRoomActivity room) {
        room.findViewById(R.id.tv_room_mic_queue).performClick();
        waitFor(() -> false, 300);
        // Finds the dialog by its fragment tag; this is null if the click did not show it.
        return (MicQueueDialog) room.getSupportFragmentManager().findFragmentByTag("MicQueueDialog");
    }

    /** A member enters, joins the queue by video and stays in the room when the next user signs in. */
    private static MicQueueDialog applyAs(String mobile) {
        // Each call builds a new main screen and room as another user. Earlier users are not quit
        // until @After, so they keep their seats or queue places.
        MicQueueDialog dialog = openQueue(enter(mobile));
        // Joins by video; queueDialogJoinsByVoiceThenLeavesTheMic covers the voice button.
        dialog.tvVideoDirectMic.performClick();
        waitFor(() -> false, 300);
        return dialog;
    }

    private static String text(ChatRoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * Wraps the JSON command as the UTF-8 payload of a custom element and sends it one-to-one, as
     * the other member's client would.
     */
    private static void sendAs(String from, String to, String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMCloud.get().sendAs(from, TIMConversationType.C2C, to, msg);
    }

    /** What reached a member played by the test. */
    private static String inbox(String user) {
        StringBuilder all = new StringBuilder();
        for (TIMMessage msg : TIMCloud.get().inbox(user)) {
            if (msg.getElement(0) instanceof TIMCustomElem) {
                all.append(new String(((TIMCustomElem) msg.getElement(0)).getData(), StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    /**
     * Only ids are set. Position matters: the checks below treat index 0 as the main seat.
     */
    private static LinkedList<UserBean> users(long... ids) {
        LinkedList<UserBean> list = new LinkedList<>();
        for (long id : ids) {
            UserBean user = new UserBean();
            user.setId(id);
            list.add(user);
        }
        return list;
    }

    @Test
    public void queueDialogJoinsByVoiceThenLeavesTheMic() {
        ChatRoomActivity room = enter("13800000002");
        MicQueueDialog dialog = openQueue(room);
        assertEquals(View.VISIBLE, dialog.llDirectMic.getVisibility());
        dialog.tvAudioDirectMic.performClick();
        // The join button turns into "下麦" once the user holds the seat.
        assertTrue(waitFor(() -> "下麦".contentEquals(dialog.directWaitMicTv.getText()), 5000));
        // Voice join makes the pusher for 10002's stream push audio only.
        assertTrue(TXLivePusher.pusherAt(STREAM_10002).getConfig().isPureAudioPush());
        assertEquals("阿杰", text(room, R.id.tv_main_mic));
        dialog.directWaitMicTv.performClick();
        // Leaving needs confirmation through the right button of the dialog that pops up.
        ShadowDialog.getLatestDialog().findViewById(R.id.uilib_dialog_right).performClick();
        assertTrue(waitFor(() -> "空麦位".equals(text(room, R.id.tv_main_mic)), 5000));
        // Once the seat is empty, no pusher is left on that stream.
        assertNull(TXLivePusher.pusherAt(STREAM_10002));
        assertEquals(View.VISIBLE, dialog.llDirectMic.getVisibility());
    }

    @Test
    public void videoSeatPreviewsMyCameraUntilILeave() {
        MicQueueDialog dialog = applyAs("13800000002");
        TXLivePusher pusher = TXLivePusher.pusherAt(STREAM_10002);
        // A video seat previews the camera in the main seat's video view.
        assertEquals(R.id.video_main, pusher.getPreviewView().getId());
        dialog.directWaitMicTv.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uilib_dialog_right).performClick();
        // Leaving detaches the preview, so getPreviewView() returns null.
        assertTrue(waitFor(() -> pusher.getPreviewView() == null, 5000));
    }

    @Test
    public void managerRowsSetUnlimitedJumpAndTakeTheMic() {
        applyAs("13800000002");
        // With 10002 already on the main seat, 10003 only waits in the queue, so the button offers
        // "取消排麦".
        assertEquals("取消排麦", applyAs("13800000003").directWaitMicTv.getText().toString());
        ChatRoomActivity room = enter("13800000001");
        MicQueueDialog dialog = openQueue(room);
        RecyclerView rows = dialog.recyclerView;
        // Signed in as 10001, the queue now holds three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.tv_unlimited_mic).performClick();
        // Unlimited time on row 0 changes the room's count-down label to "无限麦时".
        assertTrue(waitFor(() -> "无限麦时".equals(text(room, R.id.tv_count_down)), 5000));
        rows.getChildAt(2).findViewById(R.id.tv_jump_queue).performClick();
        // Jumping the queue on row 2 tells 10003 with a MicQueueCut message.
        assertTrue(waitFor(() -> inbox("10003").contains("MicQueueCut"), 5000));
        rows.getChildAt(0).findViewById(R.id.tv_hold_mic).performClick();
        assertTrue(waitFor(() -> "星星".equals(text(room, R.id.tv_main_mic)), 5000));
        // Taking the mic also sends 10002 a LootMic command that carries 10001 as its sender.
        assertTrue(inbox("10002").contains("\"command\":\"LootMic\",\"fromUserId\":10001"));
    }

    @Test
    public void seatsShowTheirUsersPlayTheirStreamsAndCountDown() {
        applyAs("13800000002");
        ChatRoomActivity room = enter("13800000001");
        assertEquals("阿杰", text(room, R.id.tv_main_mic));
        // Seat and player share one view: the main seat's video view is the one playing 10002's
        // stream.
        assertSame(room.findViewById(R.id.video_main), TXLivePlayer.playerAt(STREAM_10002).getPlayerView());
        String time = text(room, R.id.tv_count_down);
        // A limited seat starts with a count-down whose text begins with "0".
        assertTrue(time.startsWith("0"));
        // Advances the main looper's clock by two seconds so the count-down ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(time.equals(text(room, R.id.tv_count_down)));
        room.findViewById(R.id.tv_main_mic).performClick();
        // Clicking the main seat label as 10001 switches it to unlimited time.
        assertTrue(waitFor(() -> "无限麦时".equals(text(room, R.id.tv_count_down)), 5000));
        // A group system MicUpdate whose team list is empty clears the seats, and the count-down
        // label becomes an empty string.
        TIMCloud.get().postGroupSystem("1001", "{\"command\":\"MicUpdate\",\"micType\":\"team\",\"newList\":[]}".getBytes(StandardCharsets.UTF_8));
        assertTrue(waitFor(() -> "".equals(text(room, R.id.tv_count_down)), 5000));
    }

    @Test
    public void linkMicApplicationIsAgreedByTheMainMic() {
        applyAs("13800000002");
        ChatRoomActivity room = enter("13800000003");
        room.findViewById(R.id.tv_room_link_mic).performClick();
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_link_mic);
        button.performClick();
        // After applying, the link-mic button offers "取消申请".
        assertTrue(waitFor(() -> "取消申请".contentEquals(button.getText()), 5000));
        // The application goes to 10002, who holds the main seat.
        assertTrue(inbox("10002").contains("ApplyConnectMic"));
        // The agreement arrives as 10002's reply with liveType voice, and 10003's room shows a
        // toast.
        sendAs("10002", "10003", "{\"command\":\"AgreeConnectMic\",\"liveType\":\"voice\"}");
        assertTrue(waitFor(() -> "主麦同意了您的连麦申请".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void deliverMicToAnotherMember() {
        ChatRoomActivity room = enter("13800000001");
        // 10003 must be in the group so the offer can reach them.
        TIMCloud.get().joinAs("10003", "1001");
        room.onRequestDeliverMic(10003);
        // Picks the first link-seat option in the deliver dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deliver_link_mic_1).performClick();
        assertTrue(waitFor(() -> inbox("10003").contains("ApplyDeliverMic"), 5000));
        // deliverMap keys pending offers by target id. Choosing tv_deliver_link_mic_1 stores the
        // value 2 for 10003.
        assertEquals(Integer.valueOf(2), LiveRoom.getInstance(room).deliverMap.get(10003L));
        sendAs("10003", "10001", "{\"command\":\"AgreeDeliverMic\",\"fromUserId\":10003}");
        // On AgreeDeliverMic the first link seat shows the agreeing member, and the pending offer
        // is removed from deliverMap.
        assertTrue(waitFor(() -> "星星".equals(text(room, R.id.tv_seat_link_1)), 5000));
        assertTrue(LiveRoom.getInstance(room).deliverMap.isEmpty());
    }

    @Test
    public void deliverOfferIsAcceptedFromItsDialog() {
        enter("13800000003");
        TIMCloud.get().joinAs("10001", "1001");
        // 10001 offers 10003 a seat; the room answers it with a confirmation dialog.
        sendAs("10001", "10003", "{\"command\":\"ApplyDeliverMic\",\"fromUserId\":10001}");
        waitFor(() -> false, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.uilib_dialog_right).performClick();
        assertTrue(waitFor(() -> inbox("10001").contains("AgreeDeliverMic"), 5000));
        // The reply names 10003 as its sender.
        assertTrue(inbox("10001").contains("\"fromUserId\":10003"));
    }

    @Test
    public void micTimeScreenSetsTheRoomsMicTime() {
        TestSession.signIn("13800000003");
        // The room id arrives as an int intent extra; no room activity is needed.
        MicTimeAdminActivity activity = Robolectric.buildActivity(MicTimeAdminActivity.class,
                new Intent().putExtra("intent_key_room_id", 1002)).setup().get();
        TextView field = activity.findViewById(R.id.tv_mic_time);
        View sure = ((UiLibTitleBar) activity.findViewById(R.id.title)).getTitleBarRightView();
        field.setText("10"); // without the minute unit nothing is sent
        sure.performClick();
        waitFor(() -> false, 300);
        // The bare "10" was rejected: no toast appeared.
        assertEquals(0, ShadowToast.shownToastCount());
        field.performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Item 1 of the picker list fills the field with "10分钟".
        shadowOf((ListView) content.getChildAt(0)).performItemClick(1);
        assertEquals("10分钟", field.getText().toString());
        sure.performClick();
        // A successful save finishes the screen and shows "操作成功".
        assertTrue(waitFor(activity::isFinishing, 5000));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queueChecks() {
        // All the checks below run as user 10001.
        TestSession.signIn("13800000001");
        ChatRoomApiImp api = new ChatRoomApiImp();
        // It is enough for 10001 to appear anywhere in the list, here at index 1.
        assertTrue(api.micQueueContainMe(users(10002, 10001)));
        assertFalse("only the speaker's place", api.isMicQueueStatus(users(10001)));
        // A second entry after the speaker's place means a queue exists.
        assertTrue(api.isMicQueueStatus(users(10002, 10001)));
        // isMainMic holds when the signed-in user sits at index 0.
        assertTrue(api.isMainMic(users(10001, 10002)));
        // An id of 0 counts as a free link seat, so the list is not full; two real ids fill it.
        assertFalse(api.connectMicQueueIsFull(users(10002, 0)));
        assertTrue(api.connectMicQueueIsFull(users(10002, 10003)));
    }

    @Test
    public void compareSeesOrderAndUnlimitedTime() {
        // The activity is created without a lifecycle, because compare reads only its two
        // arguments.
        ChatRoomActivity activity = new ChatRoomActivity();
        assertTrue(activity.compare(users(1, 2), users(1, 2)));
        assertFalse(activity.compare(users(1, 2), users(2, 1)));
        LinkedList<UserBean> unlimited = users(1, 2);
        // A time of -1 on one entry makes lists with the same ids in the same order compare as
        // different.
        unlimited.get(0).setTime(-1);
        assertFalse(activity.compare(users(1, 2), unlimited));
    }
}
