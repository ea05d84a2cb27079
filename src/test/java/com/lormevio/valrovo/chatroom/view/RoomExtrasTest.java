/*
 * Checks the room page's side features as member 10003 in room 1001: share, room card, follow,
 * background music, the more-settings dialog and beauty levels. @Before enters the room from the
 * main list and waits until the IM group lists 10003. page is the first item of the room's
 * RecyclerView, which holds the controls the tests click. @After backs out of the room and signs
 * out through ChatRoomActivityTest. Mirror and beauty choices pass through SPUtil keys between the
 * room, ChatRoomCameraPreViewActivity and the pusher created on going on mic.
 */
package com.lormevio.valrovo.chatroom.view;

import static com.lormevio.valrovo.chatroom.view.ChatRoomActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.TestSession;
import com.lormevio.valrovo.app.MainActivity;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.music.view.LocalMusicActivity;
import com.tencent.imsdk.TIMCloud;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {
    private ChatRoomActivity activity;
    private View page;

    /** 星星 (10003, no manager) opens room 1001 from the room list. */
    @Before
    public void enter() {
        TestSession.signIn("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list must hold exactly two rooms; row 0 opens room 1001.
        assertTrue(TestSession.waitFor(() -> list.getChildCount() == 2, 5000));
        list.getChildAt(0).performClick();
        assertTrue(TestSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        activity = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the join has reached the IM group before any test clicks.
        assertTrue(TestSession.waitFor(() -> TIMCloud.get().members("1001").contains("10003"), 5000));
        // Row 0 of the room's RecyclerView holds the room's own controls.
        page = activity.getRecyclerView().getChildAt(0);
    }

    @After
    public void leave() {
        // Leaves the room before signing out.
        activity.onBackPressed();
        ChatRoomActivityTest.signOut();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a pending fragment transaction commits. The dialog is then found by its
     * class's simple name used as the tag; requireView throws if it has no view.
     */
    private static View shown(FragmentActivity activity, Class<?> type) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())).requireView();
    }

    private static void seek(View root, int id, int progress) {
        SeekBar bar = root.findViewById(id);
        // Calls the registered listener directly with fromUser true, as a drag would, then idles
        // so any posted updates run.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    @Test
    public void shareHandsTitleAndRoomLinkToTheSystemSheet() {
        page.findViewById(R.id.tv_share).performClick();
        // The share sheet's button leads to a chooser intent that wraps the real ACTION_SEND
        // intent in EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the room name, its intro and the room's share address with id 1001, joined
        // by newlines.
        assertEquals("小鹿的聊天室\n一起来聊天\nhttp://127.0.0.1:18080/share/chatroom?id=1001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void roomCardShowsTheRoom() {
        page.findViewById(R.id.tv_room_card).performClick();
        // The card is a DialogFragment tagged with its class's simple name.
        View card = shown(activity, RoomCardDialogFragment.class);
        assertEquals("小鹿的聊天室", text(card, R.id.tv_room_card_name));
        assertEquals("房间ID：1001", text(card, R.id.tv_room_card_id));
        assertEquals("一起来聊天", text(card, R.id.tv_room_card_intro));
        assertEquals("房主：小鹿", text(card, R.id.tv_room_card_owner));
    }

    @Test
    public void followButtonFollowsAndUnfollowsTheRoom() {
        TextView follow = page.findViewById(R.id.tv_follow_room);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Following completes asynchronously, so the label is polled until it becomes "已关注".
        assertTrue(TestSession.waitFor(() -> "已关注".contentEquals(follow.getText()), 5000));
        follow.performClick();
        assertTrue(TestSession.waitFor(() -> "关注".contentEquals(follow.getText()), 5000));
    }

    @Test
    public void pickedMusicPlaysAsBgmUntilTheBarIsClosed() throws Exception {
        // Creates empty files in the public music folder: one .mp3 and one .txt.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        File song = new File(folder, "晴天.mp3");
        song.createNewFile();
        new File(folder, "歌词.txt").createNewFile();

        page.findViewById(R.id.tv_music).performClick();
        LocalMusicActivity picker = Robolectric.buildActivity(LocalMusicActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView songs = picker.findViewById(R.id.lv_music);
        // Only the .mp3 is listed, so the picker filters the folder's files.
        assertEquals(1, songs.getCount());
        songs.performItemClick(null, 0, 0);
        idle();
        // Picking a song finishes the picker and hands the result back to the room.
        assertTrue(picker.isFinishing());

        TXLivePusher pusher = LiveRoom.getInstance(activity).getPusher();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_music).getVisibility());
        assertEquals("晴天.mp3", text(page, R.id.tv_music_name));
        // The pusher plays the picked file by its full path.
        assertEquals(song.getPath(), pusher.getBGMPath());
        assertTrue(pusher.isBGMPlaying());

        page.findViewById(R.id.iv_music_close).performClick();
        // Closing the bar both hides it and stops the music.
        assertEquals(View.GONE, page.findViewById(R.id.ll_music).getVisibility());
        assertFalse(pusher.isBGMPlaying());
    }

    @Test
    public void moreSettingsReachThePusherAndTheMirrorIsKept() {
        page.findViewById(R.id.tv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        seek(root, R.id.sb_mic_volume, 40);
        seek(root, R.id.sb_bgm_volume, 70);
        // The hall reverb button maps to reverb value 3 on the pusher.
        dialog.findViewById(R.id.rb_reverb_hall).performClick();
        // The mirror box starts checked, so one click turns mirroring off.
        dialog.findViewById(R.id.cb_mirror).performClick();

        TXLivePusher pusher = LiveRoom.getInstance(activity).getPusher();
        assertEquals(40, pusher.getMicVolume());
        assertEquals(70, pusher.getBGMVolume());
        assertEquals(3, pusher.getReverb());
        assertFalse(pusher.isMirror());
        // The choice is kept under sp_key_mirror_set; true is passed as the default, so false here
        // means a value was written.
        assertFalse(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));

        // the camera preview reads the kept choice
        assertFalse(Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup().get().mTXLivePusher.isMirror());

        // reopened, the dialog shows the current values, and choosing 无 again reaches the pusher
        dialog.dismiss();
        page.findViewById(R.id.tv_more).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(40, ((SeekBar) again.findViewById(R.id.sb_mic_volume)).getProgress());
        assertEquals(70, ((SeekBar) again.findViewById(R.id.sb_bgm_volume)).getProgress());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_reverb_hall)).isChecked());
        again.findViewById(R.id.rb_reverb_none).performClick();
        // Reverb "none" maps to 0.
        assertEquals(0, pusher.getReverb());
    }

    @Test
    public void beautyChosenOnThePreviewIsSavedAndAppliedWhenGoingOnMic() {
        ActivityController<ChatRoomCameraPreViewActivity> controller = Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup();
        // The preview activity shows its filter panel during setup.
        View panel = shown(controller.get(), ChatRoomFilterDialogFragment.class);
        seek(panel, R.id.sb_filter_beauty, 5);
        seek(panel, R.id.sb_filter_ruddy, 2);
        TXBeautyManager preview = controller.get().mTXLivePusher.getBeautyManager();
        assertEquals(5, preview.getBeautyLevel());
        assertEquals(2, preview.getRuddyLevel());

        // Destroying the preview saves its levels. Whiteness was never moved, so it stays at 0.
        controller.pause().stop().destroy();
        assertEquals(5, SPUtil.getSharedIntData("beautyLevel", 0));
        assertEquals(0, SPUtil.getSharedIntData("whitenessLevel", 0));
        assertEquals(2, SPUtil.getSharedIntData("ruddyLevel", 0));

        // Going on mic needs camera and record permissions; without them no pusher would be
        // created.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.tv_room_mic_queue).performClick();
        idle();
        ((MicQueueDialog) activity.getSupportFragmentManager().findFragmentByTag("MicQueueDialog")).tvAudioDirectMic.performClick();
        // Joining by voice creates a pusher on 10003's own stream, which is polled for.
        assertTrue(TestSession.waitFor(() -> TXLivePusher.pusherAt("rtmp://127.0.0.1/live/1001_10003") != null, 5000));
        TXBeautyManager pushing = TXLivePusher.pusherAt("rtmp://127.0.0.1/live/1001_10003").getBeautyManager();
        // The new pusher carries the saved levels, 5 and 2, not defaults.
        assertEquals(5, pushing.getBeautyLevel());
        assertEquals(2, pushing.getRuddyLevel());
    }

    @Test
    public void resetClearsEveryLevelAndTheRoomPanelSavesOnClose() {
        page.findViewById(R.id.tv_more).performClick();
        // The room reaches the same filter panel through the more-settings dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_beauty).performClick();
        seek(shown(activity, ChatRoomFilterDialogFragment.class), R.id.sb_filter_whiteness, 7);
        // Dismissing the room's panel is enough to save the whiteness value 7.
        activity.mFilterSelectDialogFragment.dismiss();
        idle();
        assertEquals(7, SPUtil.getSharedIntData("whitenessLevel", 0));

        ActivityController<ChatRoomCameraPreViewActivity> preview = Robolectric.buildActivity(ChatRoomCameraPreViewActivity.class).setup();
        TXBeautyManager beauty = preview.get().mTXLivePusher.getBeautyManager();
        // A new preview starts with the saved whiteness 7.
        assertEquals(7, beauty.getWhitenessLevel());
        shown(preview.get(), ChatRoomFilterDialogFragment.class).findViewById(R.id.tv_filter_reset).performClick();
        assertEquals(0, beauty.getWhitenessLevel());
        preview.pause().stop().destroy();
        // Reset sets whiteness back to 0, and destroying the preview saves it. The default -1
        // proves that 0 was written.
        assertEquals(0, SPUtil.getSharedIntData("whitenessLevel", -1));
    }
}
