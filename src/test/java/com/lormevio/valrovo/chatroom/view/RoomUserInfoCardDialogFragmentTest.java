/*
 * Tests the user card dialog shown for a room member, hosted in a bare FragmentActivity with a
 * ChatRoomBean built in code. Owner 10001, admin 10002 and member 10003 take turns as viewer and
 * target. Which operate buttons appear depends on that pairing. Each action is checked by the
 * button's new text, by the newest message in the target's IM inbox reduced to a short string, or
 * by the backend's recorded follows and reports. Each call to open signs in again and builds a new
 * activity, so one test can view several cards.
 */
package com.lormevio.valrovo.chatroom.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.user.view.UserHomeActivity;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomUserInfoCardDialogFragmentTest {

    /**
     * Sign-in keys for the owner, the admin and the plain member, whose users the assertions refer
     * to as 10001, 10002 and 10003.
     */
    private static final String OWNER = "13800000001", ADMIN = "13800000002", MEMBER = "13800000003";
    private FragmentActivity activity;

    /** Room 1001 as the stand-in has it: owner 10001, admin 10002; the viewer signs in and opens the card. */
    private RoomUserInfoCardDialogFragment open(String viewer, long target) {
        TestSession.signIn(viewer);
        ChatRoomBean room = new ChatRoomBean();
        room.setRoomId(1001);
        room.setOwner(user(10001));
        room.setAdmin(Arrays.asList(user(10002)));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The target is passed as a UserBean that holds only its id; the card fills in the rest.
        RoomUserInfoCardDialogFragment card = RoomUserInfoCardDialogFragment.newInstance(room, user(target), 0);
        card.show(activity.getSupportFragmentManager(), "card");
        // The follow button serves as the ready signal: it is null until the view is bound and
        // visible once the card has loaded.
        assertTrue(TestSession.waitFor(() -> card.followTv != null && card.followTv.getVisibility() == View.VISIBLE, 5000));
        return card;
    }

    private static UserBean user(long id) {
        UserBean user = new UserBean();
        user.setId(id);
        return user;
    }

    private static void clickUntil(TextView button, String expected) {
        button.performClick();
        // The expected text doubles as the failure message.
        assertTrue(expected, TestSession.waitFor(() -> expected.equals(button.getText().toString()), 5000));
    }

    /** The last message that reached another member: "command user_id [operate_type operate]". */
    private static String lastMessage(String member) {
        List<TIMMessage> inbox = TIMCloud.get().inbox(member);
        // Takes element 0 of the newest message; an empty inbox throws.
        TIMElem elem = inbox.get(inbox.size() - 1).getElement(0);
        // Reads the payload of either a custom element or a group system element.
        byte[] data = elem instanceof TIMCustomElem ? ((TIMCustomElem) elem).getData() : ((TIMGroupSystemElem) elem).getUserData();
        JsonObject m = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        // user_id is appended as a raw JSON element, so a numeric id prints bare. For example
        // {"command":"UserInfoUpdate","user_id":10003,"operate_type":"admin","operate":"add"}
        // gives "UserInfoUpdate 10003 admin add". Without operate, only the first two parts are
        // returned.
        return m.get("command").getAsString() + " " + m.get("user_id")
                + (m.has("operate") ? " " + m.get("operate_type").getAsString() + " " + m.get("operate").getAsString() : "");
    }

    @Test
    public void showsTheUserAndFollowsAndUnfollows() {
        RoomUserInfoCardDialogFragment card = open(OWNER, 10003);
        assertEquals("星星", card.nickNameTv.getText().toString());
        // The level label is the first child of expLl.
        assertEquals("Lv.3", ((TextView) card.expLl.getChildAt(0)).getText().toString());
        assertEquals(R.drawable.ic_gender_female, shadowOf(card.genderIv.getDrawable()).getCreatedFromResId());
        clickUntil(card.followTv, "已关注");
        // The backend records follows by follower id: 10001 now follows 10003.
        assertTrue(BackendServer.start().getState().follows.get(10001L).contains(10003L));
        clickUntil(card.followTv, "关注");
        // a newly registered user has gender 0: no mark
        long fresh = VideoShareAPI.getDefault().login("13900000200").toBlocking().first().getData().getUid();
        assertNull(open(OWNER, fresh).genderIv.getDrawable());
    }

    @Test
    public void adminBlockAndForbidSpeakReachTheTarget() {
        // 10003 joins the group so updates sent to them land in their inbox.
        TIMCloud.get().joinAs("10003", "1001");
        RoomUserInfoCardDialogFragment card = open(OWNER, 10003);
        TextView[] buttons = {card.setOrCancelManagerTv, card.blockOrNotTv, card.forbidSpeakOrNotTv};
        // Each row gives the operate_type, then the label after adding and the label after
        // removing.
        String[][] cases = {{"admin", "取消管理", "设为管理"}, {"block", "取消拉黑", "拉黑"}, {"shut_up", "取消禁言", "禁言"}};
        for (int i = 0; i < buttons.length; i++) {
            clickUntil(buttons[i], cases[i][1]);
            // Every add sends the target a UserInfoUpdate with operate "add", and every undo sends
            // one with "remove".
            assertEquals("UserInfoUpdate 10003 " + cases[i][0] + " add", lastMessage("10003"));
            clickUntil(buttons[i], cases[i][2]);
            assertEquals("UserInfoUpdate 10003 " + cases[i][0] + " remove", lastMessage("10003"));
        }
    }

    @Test
    public void kickTellsTheTargetAndClosesTheCard() {
        TIMCloud.get().joinAs("10003", "1001");
        RoomUserInfoCardDialogFragment card = open(ADMIN, 10003);
        card.kickTv.performClick();
        // Kicking dismisses the card; isAdded turns false.
        assertTrue(TestSession.waitFor(() -> !card.isAdded(), 5000));
        assertEquals("GroupKickUser 10003", lastMessage("10003"));
    }

    @Test
    public void reportIsRecorded() {
        RoomUserInfoCardDialogFragment card = open(MEMBER, 10002);
        card.reportTv.performClick();
        assertTrue(TestSession.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        List<long[]> reports = BackendServer.start().getState().reports;
        // A report is stored as reporter, target and room: 10003 reporting 10002 in room 1001.
        assertArrayEquals(new long[]{10003, 10002, 1001}, reports.get(reports.size() - 1));
    }

    @Test
    public void goToHomeOpensTheUserHomeScreen() {
        open(MEMBER, 10001).gotoHomeTv.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The home screen receives the target id as a long extra.
        assertEquals(10001, intent.getLongExtra("intent_key_user_id", 0));
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        TextView nickname = home.findViewById(R.id.tv_nickname);
        assertTrue(TestSession.waitFor(() -> "小鹿".equals(nickname.getText().toString()), 5000));
    }

    @Test
    public void atPostsTheMentionAndBackgroundCloses() {
        // Subscribes before the click so the mention posted on the bus is captured; the
        // subscription is undone right after.
        Observable<TextMessageBean> bus = RxBus.getInstance().register("rx_event_bus_at_message");
        TextMessageBean[] mention = new TextMessageBean[1];
        bus.subscribe(bean -> mention[0] = bean);
        RoomUserInfoCardDialogFragment card = open(MEMBER, 10002);
        card.tvAT.performClick();
        RxBus.getInstance().unregister(bus);
        // The mention carries the card's target, 10002.
        assertEquals(10002, mention[0].getUserId());
        RoomUserInfoCardDialogFragment second = open(MEMBER, 10001);
        // A tap on the card's background closes it.
        second.parentRl.performClick();
        assertTrue(TestSession.waitFor(() -> !second.isAdded(), 5000));
    }

    @Test
    public void operateRowByViewerAndRefusal() {
        RoomUserInfoCardDialogFragment card = open(OWNER, 10002);
        // The owner gets the operate row for the admin, with the manager button set to "取消管理".
        assertEquals(View.VISIBLE, card.operateLl.getVisibility());
        assertEquals(View.VISIBLE, card.setOrCancelManagerTv.getVisibility());
        assertEquals("取消管理", card.setOrCancelManagerTv.getText().toString());
        card = open(ADMIN, 10003);
        assertEquals(View.VISIBLE, card.operateLl.getVisibility());
        // An admin may act on a member but cannot set managers.
        assertEquals(View.GONE, card.setOrCancelManagerTv.getVisibility());
        // No operate row appears when an admin views the owner or a member views the admin.
        assertEquals(View.GONE, open(ADMIN, 10001).operateLl.getVisibility());
        assertEquals(View.GONE, open(MEMBER, 10002).operateLl.getVisibility());
        // A member who opens their own card cannot follow themselves; the click shows "不能关注自己".
        open(MEMBER, 10003).followTv.performClick();
        assertTrue(TestSession.waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
