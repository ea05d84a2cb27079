/*
 * Profile card for a user seen inside a chat room. It first shows the name, id and avatar that
 * were passed in. It then requests that user's full profile for this room and redraws from the
 * reply. The reply is kept in userInfo; the follow, admin, block and mute actions flip it and
 * redraw without a new request. Every request goes through call, which unwraps the response and
 * shows the error message in a toast on failure. Views are bound with ButterKnife in onCreateView
 * and released in onDestroyView.
 */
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
import com.lormevio.common.baserx.BaseResponse;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.baserx.RxHelper;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.TextMessageBean;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.user.bean.UserInfoBean;
import com.lormevio.valrovo.user.view.UserHomeActivity;
import com.lormevio.valrovo.videoshare.api.VideoShareAPI;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.hdodenhof.circleimageview.CircleImageView;
import rx.Observable;
import rx.functions.Action1;

/**
 * 聊天室用户资料卡 (视图由 RoomUserInfoCardDialogFragment_ViewBinding 绑定)
 */
public class RoomUserInfoCardDialogFragment extends DialogFragment {
    /**
     * Filled by the ButterKnife binding in onCreateView; these fields are the views the card draws
     * into.
     */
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
    /**
     * Returned by bind; onDestroyView uses it to release the bound views.
     */
    private Unbinder unbinder;
    private UserBean userBean;
    private ChatRoomBean chatRoomBean;
    /**
     * Latest profile from the server, null until the first getUserInfo reply arrives; the action
     * clicks read it, so they depend on that reply.
     */
    private UserInfoBean userInfo;
    /**
     * Looked up by hand with findViewById rather than through the binding.
     */
    private TextView levelTv;
    /**
     * Used for the role checks that decide which operations show and how they are labelled.
     */
    private final ChatRoomApiImp chatRoomApi = new ChatRoomApiImp();

    /**
     * @param dimAmount 弹窗背景变暗程度 (0 不变暗)
     */
    public static RoomUserInfoCardDialogFragment newInstance(ChatRoomBean chatRoomBean, UserBean userBean, float dimAmount) {
        // Packs room, user and dim amount into arguments so they survive fragment recreation;
        // onStart reads the dim amount back.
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
        // Both beans are needed; requireArguments throws when the fragment has no arguments.
        userBean = (UserBean) requireArguments().getSerializable("intent_key_user_info");
        chatRoomBean = (ChatRoomBean) requireArguments().getSerializable("intent_key_room_info");
        levelTv = view.findViewById(R.id.tv_level);
        // Shows the passed-in name, id and avatar at once; showUserInfo later overwrites them with
        // the server copy.
        nickNameTv.setText(userBean.getNickname());
        userIdTv.setText(getString(R.string.card_user_id, userBean.getId()));
        Glide.with(this).load(userBean.getAvatar()).into(headIv);
        call(VideoShareAPI.getDefault().getUserInfo(userBean.getId(), chatRoomBean.getRoomId()), this::showUserInfo);
        return view;
    }

    /**
     * 显示我所见的资料；操作栏只在可管理该用户时显示，设管理只有房主可见
     */
    private void showUserInfo(UserInfoBean info) {
        userInfo = info;
        // The reply can arrive after the views are released; the profile is still stored, but
        // there is nothing to draw into.
        if (nickNameTv == null) {
            return;
        }
        nickNameTv.setText(info.getNickname());
        Glide.with(this).load(info.getAvatar()).into(headIv);
        // Gender 1 shows the male icon, 0 clears the image with resource 0, and any other value
        // shows the female icon.
        genderIv.setImageResource(info.getGender() == 1 ? R.drawable.ic_gender_male : info.getGender() == 0 ? 0 : R.drawable.ic_gender_female);
        levelTv.setText(getString(R.string.card_level, info.getLevel()));
        locationTv.setText(info.getAddress());
        followTv.setVisibility(View.VISIBLE);
        followTv.setText(info.isFollow() ? R.string.card_unfollow : R.string.card_follow);
        // The operations row and the divider above it share one visibility, so they appear and
        // vanish together.
        int operate = chatRoomApi.onlineItemNeedShowMoreIcon(chatRoomBean, info) ? View.VISIBLE : View.GONE;
        operateLl.setVisibility(operate);
        horizontalLine.setVisibility(operate);
        // Only the room owner sees the set/cancel admin entry and its separator line.
        int admin = chatRoomApi.selfIsOwner(chatRoomBean) ? View.VISIBLE : View.GONE;
        setOrCancelManagerTv.setVisibility(admin);
        adminLine.setVisibility(admin);
        // Each label offers the opposite of the current state; e.g. a muted user shows the
        // allow-speak label.
        setOrCancelManagerTv.setText(chatRoomApi.isAdmin(info) ? R.string.card_cancel_manager : R.string.card_set_manager);
        blockOrNotTv.setText(info.isBlocked() ? R.string.card_unblock : R.string.card_block);
        forbidSpeakOrNotTv.setText(info.isMuted() ? R.string.card_allow_speak : R.string.card_forbid_speak);
    }

    /**
     * Shared request wrapper: handleResult unwraps the BaseResponse into T for onSuccess. On an
     * error its message is toasted and onSuccess is not called.
     */
    private <T> void call(Observable<BaseResponse<T>> request, Action1<T> onSuccess) {
        request.compose(RxHelper.handleResult()).subscribe(onSuccess, e -> ToastUitl.showShort(e.getMessage()));
    }

    /**
     * 房间内设置或取消 operateType（admin / block / shut_up），服务端通知对方
     */
    private void operate(String operateType, boolean add, Action1<Boolean> update) {
        // add true sends "add" and false sends "remove". After update stores the new state in
        // userInfo, showUserInfo redraws the labels locally.
        call(VideoShareAPI.getDefault().operateUser(chatRoomBean.getRoomId(), userBean.getId(), operateType, add ? "add" : "remove"), result -> {
            update.call(result);
            ToastUitl.showShort(getString(R.string.operate_success));
            showUserInfo(userInfo);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then: full screen with a
        // transparent background and the dim amount from the arguments, where 0 leaves the content
        // behind undimmed.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(requireArguments().getFloat("intent_key_dim_amount"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the bound views is what the null check in showUserInfo relies on for late
        // replies.
        unbinder.unbind();
    }

    void onBackgroundClick() {
        dismiss();
    }

    void reportClick() {
        call(VideoShareAPI.getDefault().reportUser(chatRoomBean.getRoomId(), userBean.getId()),
                result -> ToastUitl.showShort(getString(R.string.card_report_done)));
    }

    void followClick() {
        // Requests the opposite of the current follow state and stores the boolean the server
        // returns. E.g. isFollow false sends true, and the reply then sets the button label.
        call(VideoShareAPI.getDefault().followUser(userBean.getId(), !userInfo.isFollow()), follow -> {
            userInfo.setFollow(follow);
            showUserInfo(userInfo);
        });
    }

    void gotoHomeClick() {
        startActivity(UserHomeActivity.intent(getActivity(), userBean.getId()));
        // Dismissed after starting the home page so the card does not stay over the room.
        dismiss();
    }

    void setOrCancelManagerClick() {
        // On success, true sets the admin role and false clears the role to null.
        operate("admin", !chatRoomApi.isAdmin(userInfo), add -> userInfo.setRole(add ? UserBean.CHAT_ROOM_ROLE_ADMIN : null));
    }

    void blockOrNotClick() {
        // The current flag decides the direction, and the setter receives the server's boolean.
        operate("block", !userInfo.isBlocked(), userInfo::setBlocked);
    }

    void forbidSpeakOrNotClick() {
        operate("shut_up", !userInfo.isMuted(), userInfo::setMuted);
    }

    void kickClick() {
        // Dismisses only on success; on failure a toast shows and the card stays open.
        call(VideoShareAPI.getDefault().kickUser(chatRoomBean.getRoomId(), userBean.getId()), result -> {
            ToastUitl.showShort(getString(R.string.operate_success));
            dismiss();
        });
    }

    /** @TA: 交给聊天室输入框 */
    void clickAT() {
        // Carries only the target's id and nickname; the bus event name is what the input box's
        // subscriber listens for.
        TextMessageBean bean = new TextMessageBean();
        bean.setUserId(userBean.getId());
        bean.setNickName(userBean.getNickname());
        RxBus.getInstance().post("rx_event_bus_at_message", bean);
        dismiss();
    }
}
