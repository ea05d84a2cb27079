/*
 * Bottom sheet of live-room settings. On construction it reads the current mic volume,
 * background-music volume and reverb from the LiveRoom instance, and the mirror flag from shared
 * preferences. It presets each control with these values. User changes are then forwarded to the
 * single listener set through setOnClickListener. Changes made while no listener is set are
 * dropped, and the dialog itself keeps no setting values.
 */
package com.lormevio.valrovo.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.business.LiveRoom;

/**
 * 更多设置: 人声音量, 伴奏音量, 美颜, 镜像, 混响；打开时显示当前的设置
 */
public class MoreSettingDialog extends Dialog {
    /**
     * Kept as a field so updateBeautyface can show or hide it after construction.
     */
    private final View beautyTv;
    private OnClickMoreSettingListener listener;

    public MoreSettingDialog(Context context, boolean isSetBeautyFace) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        setContentView(R.layout.dialog_more_setting);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LiveRoom liveRoom = LiveRoom.getInstance(context);
        // onSeek presets the progress and wires the callbacks; true marks the mic seek bar, false
        // the BGM one.
        onSeek(R.id.sb_mic_volume, true, liveRoom.getMicVolume());
        onSeek(R.id.sb_bgm_volume, false, liveRoom.getBGMVolume());
        beautyTv = findViewById(R.id.tv_setting_beauty);
        beautyTv.setOnClickListener(v -> {
            if (listener != null)
                listener.onClickBeautyFace();
        });
        CompoundButton mirror = findViewById(R.id.cb_mirror);
        // Mirror counts as on when the preference has never been written.
        mirror.setChecked(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));
        mirror.setOnCheckedChangeListener((b, isChecked) -> {
            if (listener != null)
                listener.onClickMirror(isChecked);
        });
        RadioGroup reverb = findViewById(R.id.rg_reverb);
        // The reverb value is used as a child index of the radio group, so it must lie between 0
        // and the child count minus one; e.g. reverb 2 checks the third button.
        reverb.check(reverb.getChildAt(liveRoom.getReverb()).getId());
        reverb.setOnCheckedChangeListener((group, checkedId) -> {
            // Converts the checked id back to the child's position, so the listener gets the same
            // index scheme the preset used.
            if (listener != null)
                listener.onReverb(group.indexOfChild(group.findViewById(checkedId)));
        });
        updateBeautyface(isSetBeautyFace);
    }

    private void onSeek(int id, boolean mic, int progress) {
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the listener; progress set in code, as in onSeek,
                // is ignored.
                if (listener == null || !fromUser)
                    return;
                if (mic)
                    listener.onMicVolumeChange(progress);
                else
                    listener.onBGMVolumeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** 不在麦上时才可设置美颜 */
    public void updateBeautyface(boolean isSetBeautyFace) {
        // GONE rather than INVISIBLE, so the beauty row takes no space when hidden.
        beautyTv.setVisibility(isSetBeautyFace ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(OnClickMoreSettingListener listener) {
        this.listener = listener;
    }

    public interface OnClickMoreSettingListener {
        void onMicVolumeChange(int progress);

        void onBGMVolumeChange(int progress);

        void onClickBeautyFace();

        void onClickMirror(boolean isMirror);

        /** 混响类型, 0 为关闭 */
        void onReverb(int reverb);
    }
}
