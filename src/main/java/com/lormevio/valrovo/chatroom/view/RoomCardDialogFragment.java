/*
 * Shows a room's card. newInstance stores the room bean as a serializable argument. onCreateView
 * reads it back, loads the cover with Glide, and fills the name, id, introduction and owner
 * nickname, the last two through formatted string resources. Because the room travels in the
 * arguments, the fragment can rebuild the card after recreation.
 */
package com.lormevio.valrovo.chatroom.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;

/**
 * 房卡: 房间封面, 名称, ID, 简介, 房主
 */
public class RoomCardDialogFragment extends DialogFragment {

    /**
     * Use this rather than the constructor, so the argument key read in onCreateView is present.
     */
    public static RoomCardDialogFragment newInstance(ChatRoomBean chatRoomBean) {
        Bundle args = new Bundle();
        args.putSerializable("intent_key_room_info", chatRoomBean);
        RoomCardDialogFragment fragment = new RoomCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar so only the card layout shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_room_card, container, false);
        // requireArguments throws if the fragment was created without arguments.
        ChatRoomBean room = (ChatRoomBean) requireArguments().getSerializable("intent_key_room_info");
        Glide.with(this).load(room.getRoomCoverUrl()).into((ImageView) view.findViewById(R.id.iv_room_card_cover));
        ((TextView) view.findViewById(R.id.tv_room_card_name)).setText(room.getRoomName());
        ((TextView) view.findViewById(R.id.tv_room_card_id)).setText(getString(R.string.room_card_id, room.getRoomId()));
        ((TextView) view.findViewById(R.id.tv_room_card_intro)).setText(room.getIntroduction());
        ((TextView) view.findViewById(R.id.tv_room_card_owner)).setText(getString(R.string.room_card_owner, room.getOwner().getNickname()));
        return view;
    }
}
