/*
 * Screen where a room's mic time is chosen and saved. Tapping the time label asks the presenter
 * for options, which appear in a MicTimeSelectDialog. A pick only updates the label. The title
 * bar's right button sends the label text to the presenter, which calls back onSureClickView. That
 * method converts minutes to seconds and requests setMicTime for the room, and on success the
 * screen shows a toast and closes.
 */
package com.lormevio.valrovo.chatroom.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.common.base.BaseActivity;
import com.lormevio.lib.uilib.titleBar.UiLibTitleBar;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.contract.MicTimeAdminContract;
import com.lormevio.valrovo.chatroom.model.MicTimeAdminModel;
import com.lormevio.valrovo.chatroom.presenter.MicTimeAdminPresenter;
import com.lormevio.valrovo.widget.MicTimeSelectDialog;

import java.util.List;

/**
 * 设置麦时
 */
public class MicTimeAdminActivity extends BaseActivity<MicTimeAdminPresenter, MicTimeAdminModel> implements MicTimeAdminContract.View, MicTimeSelectDialog.MicTimeOnItemClickListener {
    @BindView(R.id.title)
    UiLibTitleBar uiLibTitleBar;
    @BindView(R.id.tv_mic_time)
    TextView micTimeTv;
    private int roomId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatroom_mic_time_manager;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        uiLibTitleBar.getTitleBarRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text itself is what gets submitted, whatever it currently shows.
                mPresenter.onSureClick(micTimeTv.getText().toString());
            }
        });
        // Room id comes from the MicQueueDialog intent extra and is 0 if absent.
        roomId = getIntent().getIntExtra("intent_key_room_id", 0);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_mic_time})
    public void onMicTimeClick() {
        mPresenter.onTimeClick();
    }

    @Override
    public void showTimeDialog(List<String> list) {
        MicTimeSelectDialog dialog = new MicTimeSelectDialog(this);
        dialog.setData(list);
        dialog.setOnItemClickListener(this);
        dialog.show();
    }

    @Override
    public void onSureClickView(String micTime) {
        // Text without the minute unit is ignored. For a label of "15" followed by the minute
        // string, minString is "15" and seconds = 15 * 60 = 900. A non-numeric prefix makes
        // parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(micTime) && micTime.contains(getString(R.string.minute))) {
            String minString = micTime.substring(0, micTime.indexOf(getString(R.string.minute)));
            long seconds = Long.parseLong(minString) * 60;
            mPresenter.setMicTime(roomId, seconds);
        }
    }

    @Override
    public void setMicTimeSuccess() {
        showToast(getString(R.string.operate_success));
        finish();
    }

    @Override
    public void onTimeItemClick(String time) {
        // Only updates the label; nothing is saved until the title bar button is pressed.
        micTimeTv.setText(time);
    }
}
