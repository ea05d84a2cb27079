/*
 * Exercises the gift panel, SendGiftDialog, in room 1001. enter() opens the room from the list and
 * waits until GiftDataHelper holds 9 gifts. openGifts() posts a MicUpdate system notice that seats
 * users, then taps the gift button and returns the latest dialog. click() idles the main looper
 * before each tap, and pickCount() opens the count popup and picks a row. leave() takes 10002 out
 * of the group, empties LiveRoom's team list and signs out, so seats and membership do not carry
 * into the next test.
 */
package com.lormevio.valrovo.chatroom.view;

import static com.lormevio.valrovo.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.stub.backend.BackendServer;
import com.lormevio.stub.backend.BackendState;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.account.view.WalletActivity;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.helper.GiftDataHelper;
import com.lormevio.valrovo.widget.SendGiftDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Tests set balances here directly and read them back to check what the server charged and
     * credited.
     */
    private final BackendState state = BackendServer.start().getState();
    private ChatRoomActivity room;

    @After
    public void leave() {
        TIMCloud.get().quitAs("10002", "1001");
        // Seats from MicUpdate live in LiveRoom's team list; replacing it with an empty list keeps
        // them from leaking into the next test.
        LiveRoom.getInstance(RuntimeEnvironment.getApplication()).updateTeamList(new LinkedList<>());
        ChatRoomActivityTest.signOut();
    }

    /** Signs in and opens room 1001 from the room list; the gift list is stored on the way in. */
    private void enter(String mobile) {
        TestSession.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        list.getChildAt(0).performClick();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        room = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Entering the room stores the gift list; nine entries means it is complete.
        assertTrue(waitFor(() -> GiftDataHelper.getInstance().queryAllByDesc().size() == 9, 5000));
    }

    /** The server seats these users; the room page's gift button opens the panel. */
    private SendGiftDialog openGifts(String seats) {
        // Each object in seats is one seat; an id of 0 leaves that seat without a user, which the
        // send check treats as no recipient.
        post("{\"command\":\"MicUpdate\",\"micType\":\"team\",\"newList\":[" + seats + "]}", null);
        room.findViewById(R.id.iv_send_gift).performClick();
        return (SendGiftDialog) ShadowDialog.getLatestDialog();
    }

    /** A system notification from the server (from null), or a member's custom message in room 1001. */
    private static void post(String json, String from) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        if (from == null) {
            TIMCloud.get().postGroupSystem("1001", elem.getData());
        } else {
            TIMCloud.get().sendAs(from, TIMConversationType.Group, "1001", msg);
        }
        // A fixed 200 pause, as the condition is never true.
        waitFor(() -> false, 200);
    }

    private static String text(SendGiftDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private TextMessageBean lastLine() {
        ListView lines = room.findViewById(R.id.lv_message);
        return (TextMessageBean) lines.getAdapter().getItem(lines.getCount() - 1);
    }

    /** A tap on the panel after the looper ran (ButterKnife drops a second tap in the same frame). */
    private static void click(SendGiftDialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(id).performClick();
    }

    /** Picks a count in the count popup (listed from 1314 down to 1). */
    private static void pickCount(SendGiftDialog dialog, int position) {
        click(dialog, R.id.tv_gift_num);
        ListView counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 4 shows 10 and position 5 shows 1.
        counts.performItemClick(null, position, position);
    }

    @Test
    public void giftToTheSeatedUserIsPaidAndSeenByEveryMember() {
        // The sender, 10001, starts with 500 diamonds; the recipient's gold is recorded to measure
        // the credit.
        state.user(10001).diamond = 500;
        long gold = state.user(10002).gold;
        TIMCloud.get().joinAs("10002", "1001");
        enter("13800000001");
        SendGiftDialog dialog = openGifts("{\"id\":10002,\"nickname\":\"阿杰\"},{\"id\":0},{\"id\":0}");
        assertEquals(9, GiftDataHelper.getInstance().queryAllByDesc().get(0).getGiftId());
        RecyclerView pages = dialog.findViewById(R.id.recyclerView);
        // The gifts fill two pages of the panel.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("阿杰", text(dialog, R.id.tv_user_name));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();

        pickCount(dialog, 4);
        assertEquals("10", text(dialog, R.id.tv_gift_num));
        click(dialog, R.id.tv_send_gift);
        Intent wallet = shadowOf(room).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // Asking for 10 of the gift opens WalletActivity in mode 1 instead of charging; the 200
        // charged later for one shows that 10 would cost 2000, above the 500 balance.
        assertEquals(1, wallet.getByteExtra(WalletActivity.EXTRA_MODE, (byte) 0));

        pickCount(dialog, 5);
        click(dialog, R.id.tv_send_gift);
        // One gift costs 200: 500 - 200 leaves 300 diamonds, and the recipient gains 200 gold.
        assertTrue(waitFor(() -> "300".equals(text(dialog, R.id.tv_diamond)), 5000));
        assertEquals(300, state.user(10001).diamond);
        assertEquals(gold + 200, state.user(10002).gold);
        assertEquals("小鹿 送给 阿杰 1个城堡", lastLine().getMsg());
        assertTrue(((SVGAImageView) room.findViewById(R.id.svga_gift)).isAnimating());
        List<TIMMessage> inbox = TIMCloud.get().inbox("10002");
        assertTrue(new String(((TIMCustomElem) inbox.get(inbox.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8).contains("\"gift_id\":8"));

        // ext is itself a JSON string, hence the doubled escaping; the received line is type 2 and
        // the gift image is shown.
        post("{\"command\":\"BuyGift\",\"ext\":\"{\\\"gift_id\\\":2,\\\"gift_name\\\":\\\"玫瑰\\\",\\\"gift_num\\\":1,\\\"from_user_id\\\":10002,"
                + "\\\"from_user_name\\\":\\\"阿杰\\\",\\\"to_user_id\\\":10001,\\\"to_user_name\\\":\\\"小鹿\\\"}\"}", "10002");
        assertEquals(2, lastLine().getMsgType());
        assertEquals("阿杰 送给 小鹿 1个玫瑰", lastLine().getMsg());
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_gift_show).getVisibility());
    }

    @Test
    public void withNoGiftsTheRecipientAndCountPopupsStillOpen() {
        enter("13800000003");
        // The gift table is emptied after entry stored it, so the panel opens with no gifts.
        GiftDataHelper.getInstance().getWritableDatabase().delete("gift", null, null);
        SendGiftDialog dialog = openGifts("{\"id\":10001,\"nickname\":\"小鹿\"}");
        click(dialog, R.id.ll_anchor);
        pickCount(dialog, 4);
        assertEquals("10", text(dialog, R.id.tv_gift_num));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes taps again only after the looper ran
    }

    @Test
    public void sendingNeedsASeatedUserAndTheServerRefusesATooLowBalance() {
        state.user(10003).diamond = 300;
        enter("13800000003");
        // Only an empty seat is posted, so sending stops locally with the no-recipient toast.
        click(openGifts("{\"id\":0}"), R.id.tv_send_gift);
        assertEquals("当前没有主播", ShadowToast.getTextOfLatestToast());

        SendGiftDialog dialog = openGifts("{\"id\":10001,\"nickname\":\"小鹿\"}");
        // The balance is lowered only on the server after the panel opened, so the refusal and its
        // toast must come from the server and nothing is charged.
        state.user(10003).diamond = 100;
        click(dialog, R.id.tv_send_gift);
        assertTrue(waitFor(() -> "钻石余额不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(100, state.user(10003).diamond);
    }
}
