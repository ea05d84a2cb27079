package com.lormevio.valrovo.chatroom.view;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lib.uilib.titleBar.UiLibTitleBar;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.user.bean.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicTest {

    @After
    public void signOut() {
        new AccountManager().loginOut();
    }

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
    public void micTimeScreenSetsTheRoomsMicTime() {
        TestSession.signIn("13800000003");
        MicTimeAdminActivity activity = Robolectric.buildActivity(MicTimeAdminActivity.class,
                new Intent().putExtra("intent_key_room_id", 1002)).setup().get();
        TextView field = activity.findViewById(R.id.tv_mic_time);
        field.performClick();
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(items).performItemClick(1);
        assertEquals("10分钟", field.getText().toString());
        ((UiLibTitleBar) activity.findViewById(R.id.title)).getTitleBarRightView().performClick();
        assertTrue(TestSession.waitFor(activity::isFinishing, 5000));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micTimeWithoutTheMinuteUnitSendsNothing() {
        TestSession.signIn("13800000003");
        MicTimeAdminActivity activity = Robolectric.buildActivity(MicTimeAdminActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv_mic_time)).setText("10");
        ((UiLibTitleBar) activity.findViewById(R.id.title)).getTitleBarRightView().performClick();
        TestSession.waitFor(() -> false, 300);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void queueChecks() {
        TestSession.signIn("13800000001");
        ChatRoomApiImp api = new ChatRoomApiImp();
        assertTrue(api.micQueueContainMe(users(10002, 10001)));
        assertFalse("only the speaker's place", api.isMicQueueStatues(users(10001)));
        assertTrue(api.isMicQueueStatues(users(10002, 10001)));
        assertTrue(api.isMainMic(users(10001, 10002)));
        assertFalse(api.isMainMic(users(10002, 10001)));
        assertFalse(api.connectMicQueueIsFull(users(10002, 0)));
        assertTrue(api.connectMicQueueIsFull(users(10002, 10003)));
    }

    @Test
    public void compareSeesOrderAndUnlimitedTime() {
        ChatRoomActivity activity = new ChatRoomActivity();
        assertTrue(activity.compare(users(1, 2), users(1, 2)));
        assertFalse(activity.compare(users(1, 2), users(2, 1)));
        assertFalse(activity.compare(users(1), users(1, 2)));
        LinkedList<UserBean> unlimited = users(1, 2);
        unlimited.get(0).setTime(-1);
        assertFalse(activity.compare(users(1, 2), unlimited));
        assertFalse(activity.compare(unlimited, users(1, 2)));
    }
}
