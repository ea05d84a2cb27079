/*
 * Builds one chat adapter row per message type and checks each row's text, text colour and number
 * of clickable name links, then taps a name and expects the user card dialog to show up in the
 * activity's fragment manager. The seven arrays are parallel: entry i of msgs, types and to makes
 * message i, and entry i of texts, colours and links is what row i must show. Finally the gift row
 * is rendered again from a message that leaves out the receiver.
 */
package com.lormevio.valrovo.chatroom.view.adapter;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.app.VideoShareApplication;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.chatroom.view.RoomUserInfoCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterTest {

    @Test
    public void sixRowTypesHaveTheirTextAndColourAndANameOpensTheUserCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((VideoShareApplication) VideoShareApplication.getInstance()).setMyUserId(10003);
        String[] msgs = {"你好", "10002 进入房间", "阿杰 送给 星星 玫瑰x1", "@星星 在吗", "@小鹿 在吗", "", ""};
        int[] types = {0, 1, 2, 3, 3, 4, 5};
        long[] to = {0, 0, 10003, 10003, 10001, 10003, 10003};
        String[] texts = {"阿杰：你好", "10002 进入房间", "阿杰 送给 星星 玫瑰x1", "阿杰：@星星 在吗", "阿杰：@小鹿 在吗",
                "通知: 阿杰 对 星星 进行了收麦操作", "通知: 阿杰 对 星星 进行了插队操作"};
        int[] colours = {0xFFFFFFFF, 0xFFFFD54F, 0xFFFFB74D, 0xFF00DF82, 0xFF00DF82, 0xFFFFFFFF, 0xFFFFFFFF};
        // Row 3 mentions the current user and expects one link, row 4 mentions someone else and
        // expects two, and the gift row links both of its names.
        int[] links = {1, 0, 2, 1, 2, 0, 0};
        List<TextMessageBean> lines = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            TextMessageBean line = new TextMessageBean();
            line.setMsgType(types[i]);
            line.setNickName("阿杰");
            line.setFromUserName("阿杰");
            line.setMsg(msgs[i]);
            line.setToUserId(to[i]);
            line.setToUserName(to[i] == 10001 ? "小鹿" : "星星");
            lines.add(line);
        }
        ChatMessageAdapter adapter = new ChatMessageAdapter(activity, lines);
        adapter.setManagerList(new ChatRoomBean());
        // The name click shows its dialog through this manager, and the tag is later looked up in
        // the same manager.
        adapter.setSupportFragmentManager(activity.getSupportFragmentManager());
        for (int i = 0; i < types.length; i++) {
            // A null convertView makes the adapter build a new row on each call.
            TextView row = (TextView) adapter.getView(i, null, new FrameLayout(activity));
            assertEquals(texts[i], row.getText().toString());
            assertEquals(colours[i], row.getCurrentTextColor());
            // A row whose text is not Spanned counts as having no links.
            ClickableSpan[] names = row.getText() instanceof Spanned
                    ? ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class) : new ClickableSpan[0];
            assertEquals(links[i], names.length);
            // Only row 0 has its link clicked.
            if (i == 0) {
                names[0].onClick(row);
            }
        }
        // The condition never holds, so this call only lets time pass before the fragment is
        // looked up.
        TestSession.waitFor(() -> false, 100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("RoomUserInfoCardDialogFragment") instanceof RoomUserInfoCardDialogFragment);

        lines.get(2).setMsg("阿杰 送出 玫瑰x1"); // a gift line that does not name its receiver
        TextView row = (TextView) adapter.getView(2, null, new FrameLayout(activity));
        // One link is expected here, where the same row had two while the receiver was named.
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class).length);
    }
}
