package com.lormevio.valrovo.chatroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.business.BeautyFaceManager;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.user.bean.UserBean;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {
    private ChatRoomActivity activity;

    @Before
    public void openRoom() {
        ChatRoomBean room = new ChatRoomBean();
        room.setRoomId(1001);
        room.setRoomName("小鹿的房间");
        room.setIntroduction("一起聊天");
        UserBean owner = new UserBean();
        owner.setNickname("小鹿");
        room.setOwner(owner);
        Intent intent = new Intent().putExtra("intent_key_room_info", room);
        activity = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void releaseBeauty() { // as leaving the room does
        BeautyFaceManager.getInstance(activity).onSurfaceDestroyed();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(FragmentActivity activity, Class<?> type) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment.requireView();
    }

    private static void seek(View root, int id, int progress) {
        SeekBar bar = root.findViewById(id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    @Test
    public void shareHandsTitleAndRoomLinkToTheSystemSheet() {
        activity.onClickShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("小鹿的房间\n一起聊天\nhttp://127.0.0.1:18080/share/chatroom?id=1001", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roomCardShowsTheRoom() {
        activity.onClickRoomCard();
        idle();
        View card = shown(activity, RoomCardDialogFragment.class);
        assertEquals("小鹿的房间", ((TextView) card.findViewById(R.id.tv_room_card_name)).getText().toString());
        assertEquals("房间ID：1001", ((TextView) card.findViewById(R.id.tv_room_card_id)).getText().toString());
        assertEquals("一起聊天", ((TextView) card.findViewById(R.id.tv_room_card_intro)).getText().toString());
        assertEquals("房主：小鹿", ((TextView) card.findViewById(R.id.tv_room_card_owner)).getText().toString());
    }

    @Test
    public void moreSettingsReachThePusherAndTheMirrorIsKept() {
        activity.onShowMoreSetting();
        Dialog dialog = ShadowDialog.getLatestDialog();
        seek(dialog.getWindow().getDecorView(), R.id.sb_mic_volume, 40);
        seek(dialog.getWindow().getDecorView(), R.id.sb_bgm_volume, 70);
        dialog.findViewById(R.id.rb_reverb_hall).performClick();
        dialog.findViewById(R.id.cb_mirror).performClick();

        TXLivePusher pusher = LiveRoom.getInstance(activity).getPusher();
        assertEquals(40, pusher.getMicVolume());
        assertEquals(70, pusher.getBGMVolume());
        assertEquals(3, pusher.getReverb());
        assertFalse(pusher.isMirror());
        assertFalse(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));

        // the preview and the next push start read the kept choice
        ChatRoomCameraPreViewActivity preview = Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup().get();
        assertFalse(preview.mTXLivePusher.isMirror());
        pusher.setMirror(true);
        LiveRoom.getInstance(activity).applyPushSettings();
        assertFalse(pusher.isMirror());
    }

    @Test
    public void beautyChosenOnThePreviewIsSavedAndAppliedWhenPushing() {
        ActivityController<ChatRoomCameraPreViewActivity> controller = Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup();
        idle();
        View panel = shown(controller.get(), ChatRoomFilterDialogFragment.class);
        seek(panel, R.id.sb_filter_beauty, 5);
        seek(panel, R.id.sb_filter_ruddy, 2);
        TXBeautyManager preview = controller.get().mTXLivePusher.getBeautyManager();
        assertEquals(5, preview.getBeautyLevel());
        assertEquals(2, preview.getRuddyLevel());

        controller.pause().stop().destroy();
        assertEquals(5, SPUtil.getSharedIntData("beautyLevel", 0));
        assertEquals(0, SPUtil.getSharedIntData("whitenessLevel", 0));
        assertEquals(2, SPUtil.getSharedIntData("ruddyLevel", 0));

        LiveRoom.getInstance(activity).applyPushSettings();
        TXBeautyManager pushing = LiveRoom.getInstance(activity).getPusher().getBeautyManager();
        assertEquals(5, pushing.getBeautyLevel());
        assertEquals(2, pushing.getRuddyLevel());
    }

    @Test
    public void resetClearsEveryLevelAndTheRoomPanelSavesOnClose() {
        activity.onShowMoreSetting();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_beauty).performClick();
        idle();
        View panel = shown(activity, ChatRoomFilterDialogFragment.class);
        seek(panel, R.id.sb_filter_whiteness, 7);
        activity.mFilterSelectDialogFragment.dismiss();
        idle();
        assertEquals(7, SPUtil.getSharedIntData("whitenessLevel", 0));

        ActivityController<ChatRoomCameraPreViewActivity> preview = Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup();
        idle();
        TXBeautyManager beauty = preview.get().mTXLivePusher.getBeautyManager();
        assertEquals(7, beauty.getWhitenessLevel());
        shown(preview.get(), ChatRoomFilterDialogFragment.class).findViewById(R.id.tv_filter_reset).performClick();
        assertEquals(0, beauty.getWhitenessLevel());
        preview.pause().stop().destroy();
        assertEquals(0, SPUtil.getSharedIntData("whitenessLevel", -1));
    }
}
