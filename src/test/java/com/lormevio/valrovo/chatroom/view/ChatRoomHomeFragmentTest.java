/*
 * Checks the room list on MainActivity. Before each test, openList() starts the backend and waits
 * for both rooms. After each test, leave() signs out through ChatRoomActivityTest.signOut().
 * tapAndGetRoom() returns the ChatRoomBean that the started intent carries under
 * "intent_key_room_info". The tests cover row text, pull refresh, cover-change events, the sign-in
 * gate, refusal of a blocked user, IM login before entry, and the role rules in ChatRoomApiImp.
 */
package com.lormevio.valrovo.chatroom.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormevio.common.baserx.RxBus;
import com.lormevio.stub.backend.BackendServer;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.view.LoginActivity;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.app.VideoShareApplication;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.RoomCoverChangeBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.view.adapter.ChatRoomListAdapter;
import com.lormevio.valrovo.user.bean.UserBean;
import com.tencent.imsdk.TIMCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import static com.lormevio.valrovo.chatroom.view.ChatRoomActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomHomeFragmentTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openList() {
        BackendServer.start();
        // Nobody is signed in yet, so the list loads signed out.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        assertTrue(TestSession.waitFor(() -> list.getChildCount() == 2, 5000));
    }

    @After
    public void leave() {
        ChatRoomActivityTest.signOut();
    }

    /** Taps the row (none when -1) and returns the room the app opens. */
    private ChatRoomBean tapAndGetRoom(int position) {
        // -1 is for rooms opened by an event rather than a tap; the method then only waits for the
        // started intent.
        if (position >= 0) {
            list.getChildAt(position).performClick();
        }
        assertTrue(TestSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        return (ChatRoomBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("intent_key_room_info");
    }

    @Test
    public void listShowsRoomsReloadsOnPullAndTakesCoverChanges() throws Exception {
        View row = list.getChildAt(0);
        assertEquals("小鹿的聊天室 ID: 1001 房主: 小鹿", text(row, R.id.tv_room_name) + " " + text(row, R.id.tv_room_id) + " " + text(row, R.id.tv_owner));

        TIMCloud.get().joinAs("10002", "1002");
        // SwipeRefreshLayout's private listener is invoked by reflection instead of simulating a
        // pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh))).onRefresh();
        // Counted after 10002 joined room 1002, the second row; the refreshed row must show this
        // count.
        String online = TIMCloud.get().members("1002").size() + "人在线";
        assertTrue(TestSession.waitFor(() -> online.equals(text(list.getChildAt(1), R.id.tv_online)), 5000));
        // 10002 leaves again so later tests see the usual membership of room 1002.
        TIMCloud.get().quitAs("10002", "1002");

        // A cover change for room 1002 must update the second adapter item in place.
        RxBus.getInstance().post("rx_event_bus_change_room_cover", new RoomCoverChangeBean(1002, "/sdcard/cover.png"));
        TestSession.waitFor(() -> false, 100);
        assertEquals("/sdcard/cover.png", ((ChatRoomListAdapter) list.getAdapter()).getData().get(1).getRoomCoverUrl());
    }

    @Test
    public void tapSignsInFirstThenOpensTheRoomAsThisUserSeesIt() {
        // Signed out, a tap leads to LoginActivity instead of the room.
        list.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSession.signIn("13800000002");
        ChatRoomBean room = tapAndGetRoom(0);
        assertTrue(new ChatRoomApiImp().selfIsAdmin(room));
        // The push address joins the room id and user id: room 1001 and user 10002 give
        // "1001_10002".
        assertEquals("rtmp://127.0.0.1/live/1001_10002", room.getLive_push_url());

        // The enter-by-id event opens room 1002 without any tap.
        RxBus.getInstance().post("rx_event_bus_chatRoomHome_enter_by_id", 1002);
        assertEquals(1002, tapAndGetRoom(-1).getRoomId());
    }

    @Test
    public void blockedUserIsRefusedAndAnImLoginComesBeforeTheRoom() {
        TestSession.signIn("13800000003");
        // While the server lists 10003 as blocked in 1001, the tap must toast and start nothing;
        // the entry is removed afterwards.
        BackendServer.start().getState().roomBlocked.get(1001).add(10003L);
        list.getChildAt(0).performClick();
        assertTrue(TestSession.waitFor(() -> "您已被该房间封禁".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(main).getNextStartedActivity());
        BackendServer.start().getState().roomBlocked.get(1001).remove(10003L);

        // With IM login dropped, the tap must still open room 1001 and leave IM logged in.
        TIMCloud.get().loginElsewhere("10003");
        assertEquals(1001, tapAndGetRoom(0).getRoomId());
        assertTrue(LiveRoom.mIMMessageMgr.isLoginIM());
    }

    @Test
    public void managersMayActOnlyOnThoseBelowThem() {
        UserBean owner = user(10001, UserBean.CHAT_ROOM_ROLE_OWNER);
        UserBean admin = user(10002, UserBean.CHAT_ROOM_ROLE_ADMIN);
        UserBean member = user(10003, null);
        ChatRoomBean room = new ChatRoomBean();
        room.setOwner(owner);
        room.setAdmin(Collections.singletonList(admin));
        ChatRoomApiImp api = new ChatRoomApiImp();
        // viewer -> may act on owner, admin, member
        String[] expected = {"10001 false true true", "10002 false false true", "10003 false false false"};
        // Each pass makes one user the viewer by caching its bean and setting the app's own id.
        // The owner may act on the admin and member, the admin only on the member, the member on
        // nobody, and nobody on the owner. Only the first two viewers count as owner or admin.
        for (int i = 0; i < 3; i++) {
            UserBean viewer = new UserBean[]{owner, admin, member}[i];
            viewer.saveCache();
            ((VideoShareApplication) VideoShareApplication.getInstance()).setMyUserId(viewer.getId());
            assertEquals(expected[i], viewer.getId() + " " + api.onlineItemNeedShowMoreIcon(room, owner) + " "
                    + api.onlineItemNeedShowMoreIcon(room, admin) + " " + api.onlineItemNeedShowMoreIcon(room, member));
            assertEquals(i < 2, api.selfIsOwnerOrAdmin(room));
        }
    }

    private static UserBean user(long id, String role) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setRole(role);
        return user;
    }
}
