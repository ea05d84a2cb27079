/*
 * Shows a dialog at the bottom of the screen with three beauty sliders and a reset button. Each
 * slider starts at the value stored under the matching LiveRoom.BEAUTY_KEYS entry and posts user
 * changes on RxBus as a FilterBean holding the slider index and the progress. Reset sets every
 * slider to zero and posts an unselect-all event. Saving the values is left to
 * LiveRoom.saveBeautyData, which runs when the dialog is dismissed.
 */
package com.lormevio.valrovo.chatroom.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.camera.filter.FilterBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;

/**
 * 美颜面板: 磨皮(0), 美白(1), 红润(2), 重置
 */
public class ChatRoomFilterDialogFragment extends DialogFragment {
    /**
     * The order matters: the position of each id is both the filter type sent in FilterBean and
     * the index into LiveRoom.BEAUTY_KEYS.
     */
    private static final int[] SEEK_BARS = {R.id.sb_filter_beauty, R.id.sb_filter_whiteness, R.id.sb_filter_ruddy};

    /**
     * @param dim 弹出时背景是否变暗
     */
    public static ChatRoomFilterDialogFragment newInstance(boolean dim) {
        Bundle args = new Bundle();
        args.putBoolean("intent_key_dim", dim);
        ChatRoomFilterDialogFragment fragment = new ChatRoomFilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chat_room_filter, container, false);
        for (int i = 0; i < SEEK_BARS.length; i++) {
            // Copied into a final local so that each listener captures its own index.
            final int type = i;
            SeekBar seekBar = view.findViewById(SEEK_BARS[i]);
            // A slider with no stored value starts at 0.
            seekBar.setProgress(SPUtil.getSharedIntData(LiveRoom.BEAUTY_KEYS[i], 0));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user post an event; programmatic setProgress, such as the
                    // initial value or reset, does not.
                    if (fromUser)
                        RxBus.getInstance().post("rxbus_filter_common_select", new FilterBean(type, progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        view.findViewById(R.id.tv_filter_reset).setOnClickListener(v -> {
            for (int id : SEEK_BARS)
                ((SeekBar) view.findViewById(id)).setProgress(0);
            RxBus.getInstance().post("rxbus_filter_unselect_all", true);
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without dim, the window's dim amount is set to 0, so the screen behind is not darkened.
        if (!requireArguments().getBoolean("intent_key_dim"))
            window.setDimAmount(0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LiveRoom.getInstance(requireContext()).saveBeautyData();
    }
}
