package com.lormevio.valrovo.chatroom.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.user.bean.UserBean;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 聊天室用户资料卡 (视图由 RoomUserInfoCardDialogFragment_ViewBinding 绑定)
 */
public class RoomUserInfoCardDialogFragment extends DialogFragment {
    private static final String USER_CARD = "User card";
    RelativeLayout parentRl;
    CircleImageView headIv;
    TextView nickNameTv;
    TextView reportTv;
    ImageView genderIv;
    LinearLayout expLl;
    LinearLayout infoLl;
    TextView userIdTv;
    TextView locationTv;
    LinearLayout btnLl;
    TextView followTv;
    TextView gotoHomeTv;
    View horizontalLine;
    LinearLayout operateLl;
    TextView setOrCancelManagerTv;
    ImageView adminLine;
    TextView blockOrNotTv;
    ImageView blockLine;
    TextView forbidSpeakOrNotTv;
    ImageView forbidSpeakLine;
    TextView kickTv;
    TextView tvAT;
    private Unbinder unbinder;
    private UserBean userBean;

    /**
     * @param dimAmount 弹窗背景变暗程度 (0 不变暗)
     */
    public static RoomUserInfoCardDialogFragment newInstance(ChatRoomBean chatRoomBean, UserBean userBean, float dimAmount) {
        Bundle args = new Bundle();
        args.putSerializable("intent_key_room_info", chatRoomBean);
        args.putSerializable("intent_key_user_info", userBean);
        args.putFloat("intent_key_dim_amount", dimAmount);
        RoomUserInfoCardDialogFragment fragment = new RoomUserInfoCardDialogFragment();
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
        View view = inflater.inflate(R.layout.room_user_info_card, container, false);
        unbinder = ButterKnife.bind(this, view);
        userBean = (UserBean) requireArguments().getSerializable("intent_key_user_info");
        nickNameTv.setText(userBean.getNickname());
        userIdTv.setText(getString(R.string.card_user_id, userBean.getId()));
        Glide.with(this).load(userBean.getAvatar()).into(headIv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(requireArguments().getFloat("intent_key_dim_amount"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onBackgroundClick() {
        dismiss();
    }

    void reportClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void followClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void gotoHomeClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void setOrCancelManagerClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void blockOrNotClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void forbidSpeakOrNotClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    void kickClick() {
        throw new UnsupportedOperationException(USER_CARD);
    }

    /** @TA: 交给聊天室输入框 */
    void clickAT() {
        TextMessageBean bean = new TextMessageBean();
        bean.setUserId(userBean.getId());
        bean.setNickName(userBean.getNickname());
        RxBus.getInstance().post("rx_event_bus_at_message", bean);
        dismiss();
    }
}
