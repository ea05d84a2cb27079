/*
 * Bottom dialog that shows a chat room's mic lineup, with occupied seats first and the waiting
 * queue after, and lets the user queue for a voice or video slot, leave the queue, step down,
 * switch camera or open beauty settings. Queue data arrives from the presenter through
 * showMicQueueView, and seat data arrives from the host through setMicTeamList. Both feed
 * upDataList, which rebuilds one combined list for the adapter. Presenter success callbacks later
 * edit that adapter list in place. Actions the dialog cannot perform itself go to the host through
 * OnActionClickListener, which setQueueList must install before down-mic, beauty or deliver
 * actions are used.
 */
package com.lormevio.valrovo.chatroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.common.base.BaseDialogFragment;
import com.lormevio.common.utils.DisplayUtil;
import com.lormevio.common.utils.PermissionUtils;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.lib.uilib.dialog.UiLibDialog;
import com.lormevio.lib.uilib.dialog.UiLibDialogInterface;
import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.camera.api.VideoApi;
import com.lormevio.valrovo.camera.helper.PermissionCheckerHelper;
import com.lormevio.valrovo.chatroom.api.ChatRoomApi;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.CustomMessageEntity;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.lormevio.valrovo.chatroom.contract.MicQueueContract;
import com.lormevio.valrovo.chatroom.model.MicQueueModel;
import com.lormevio.valrovo.chatroom.presenter.MicQueuePresenter;
import com.lormevio.valrovo.chatroom.view.adapter.MicQueueAdapter;
import com.lormevio.valrovo.user.bean.UserBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 推流麦序
 */
public class MicQueueDialog extends BaseDialogFragment<MicQueuePresenter, MicQueueModel> implements MicQueueContract.View, MicQueueAdapter.OnMicQueueItemClickListener {

    @BindView(R.id.tv_wait_count)
    TextView waitCountTv;
    @BindView(R.id.refresh)
    UiLibRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_direct_wait_mic)
    TextView directWaitMicTv;
    @BindView(R.id.tv_beautyface)
    TextView tvBeautyFace;
    @BindView(R.id.ll_direct_mic)
    LinearLayout llDirectMic;
    @BindView(R.id.tv_audio_direct_mic)
    TextView tvAudioDirectMic;
    @BindView(R.id.tv_video_direct_mic)
    TextView tvVideoDirectMic;
    @BindView(R.id.tv_camera_turn)
    TextView tvCameraTurn;
    /**
     * Read from the arguments in initView; its room id goes with every presenter request and with
     * the admin screen intent.
     */
    private ChatRoomBean chatRoomBean;
    private MicQueueAdapter adapter;
    private ChatRoomApi chatRoomApi;
    /**
     * Combined list handed to the adapter: up to three seat entries from mTeamList, then every
     * entry of queueList. upDataList clears and refills it on each call.
     */
    private List<UserBean> micQueueList = new ArrayList<>();
    /**
     * Waiting users as last delivered by the presenter. Its size also tells jumpQueueSuccessView
     * where the waiting part of the adapter list begins.
     */
    private List<UserBean> queueList = new ArrayList<>();
    /**
     * Tap guard so repeated taps on the audio or video join buttons send only one apply message.
     * It is cleared by the send callbacks, by failure paths in joinMic, in onStart and in
     * switchMicButton.
     */
    private boolean isClickDirectMic;
    private OnActionClickListener mListener;
    /**
     * initView reads only the room entry from the arguments, so this field changes only through
     * updateBeautyface.
     */
    private boolean isSetBeautyFace = true;
    private AccountApi mAccountApi;
    /**
     * Seat occupants by position: index 0 becomes the main mic and indexes 1 and 2 become link
     * seats. setMicTeamList replaces the whole reference.
     */
    private LinkedList<UserBean> mTeamList = new LinkedList<>();

    /**
     * Packs the room and the beauty flag into the fragment arguments, so they are restored when
     * the system re-creates the fragment.
     */
    public static MicQueueDialog newInstance(ChatRoomBean chatRoomBean, boolean isSetBeautyFace) {
        MicQueueDialog micQueueDialog = new MicQueueDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_room_info", chatRoomBean);
        bundle.putBoolean("intent_Key_beauty_face", isSetBeautyFace);
        micQueueDialog.setArguments(bundle);
        return micQueueDialog;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mic_queue;
    }

    /**
     * Arguments are expected to come from newInstance, because chatRoomBean is dereferenced right
     * after they are read.
     */
    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatRoomBean = (ChatRoomBean) bundle.getSerializable("intent_key_room_info");
        }

        // 获取麦序队列
        mPresenter.getGroupMicList(chatRoomBean.getRoomId());
        chatRoomApi = new ChatRoomApiImp();
        // Only an owner or admin gets a click handler on the wait count, and it opens the mic time
        // admin screen.
        if (chatRoomApi.selfIsOwnerOrAdmin(chatRoomBean)) waitCountTv.setOnClickListener(v -> gotoMicTimeAdminActivity());
        mAccountApi = new AccountApiImp();
        // Pull-to-refresh and load-more are both off, so the list changes only through
        // refreshList, setMicTeamList or presenter callbacks.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshEnabled(false);
        // A grid with one vertical column behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Resizes the window each time the dialog starts: no dimming, no background, full width and
     * 70% of screen height. The multiply happens first in integer math, so a 2000 px screen gives
     * 2000*7/10 = 1400 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.f;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = DisplayUtil.getScreenHeight(getContext()) * 7 / 10;
        window.setLayout(width, height);
        // Clears the join tap guard whenever the dialog comes to the front again.
        isClickDirectMic = false;
    }

    /**
     * The adapter is created lazily on the first call, then the wait count, button state and list
     * contents are refreshed from the current queueList and mTeamList.
     */
    private void upDataList() {
        if (adapter == null) {
            adapter = new MicQueueAdapter(getActivity(), chatRoomBean);
            recyclerView.setAdapter(adapter);
        }
        UserBean self = mAccountApi.getAccount().getUser();
        // The camera-switch button shows only when the current user (matched by UserBean.equals)
        // sits in one of the seats.
        if (self != null && mTeamList.contains(self)) {
            tvCameraTurn.setVisibility(View.VISIBLE);
        } else {
            tvCameraTurn.setVisibility(View.GONE);
        }
        mPresenter.setWaitMicCount(queueList != null ? queueList.size() : 0);
        mPresenter.setBtnClickStatus(queueList);
        adapter.setOnMicQueueItemClickListener(this);
        // Clearing before the inserts is what keeps seat and queue entries from piling up across
        // calls.
        micQueueList.clear();
        insertTeamListToQueueList();
        micQueueList.addAll(queueList);
        adapter.bindData(micQueueList);
    }

    /**
     * Checks positions 0, 1 and 2 separately and skips any that are missing, null or have id 0;
     * entries past index 2 are ignored. For team [A(id 5), null, B(id 9)], A gets the main role
     * and B the second link role, so micQueueList becomes [A, B] before the queue is appended. The
     * roles are set on the same UserBean objects held in the host's list.
     */
    private void insertTeamListToQueueList() {
        if (mTeamList != null) {
            if (mTeamList.size() >= 1) {
                if (mTeamList.get(0) != null && mTeamList.get(0).getId() != 0) {
                    UserBean mainMic = mTeamList.get(0);
                    mainMic.setMicRole(UserBean.MIC_ROLE_MAIN);
                    micQueueList.add(mainMic);
                }
            }
            if (mTeamList.size() >= 2) {
                if (mTeamList.get(1) != null && mTeamList.get(1).getId() != 0) {
                    UserBean linkMic = mTeamList.get(1);
                    linkMic.setMicRole(UserBean.MIC_ROLE_LINK_1);
                    micQueueList.add(mTeamList.get(1));
                }
            }
            if (mTeamList.size() >= 3) {
                if (mTeamList.get(2) != null && mTeamList.get(2).getId() != 0) {
                    UserBean linkMic = mTeamList.get(2);
                    linkMic.setMicRole(UserBean.MIC_ROLE_LINK_2);
                    micQueueList.add(mTeamList.get(2));
                }
            }
        }
    }

    /**
     * Stores the host listener used by the down-mic, beauty and deliver actions.
     */
    public void setQueueList(OnActionClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list by reference. It redraws only while visible; otherwise the next
     * showMicQueueView call picks the new seats up.
     */
    public void setMicTeamList(LinkedList<UserBean> micTeamList) {
        mTeamList = micTeamList;
        if (isVisible()) {
            upDataList();
            switchMicButton();
        }
    }

    /**
     * Asks the presenter for the queue again, and the answer returns through showMicQueueView.
     */
    public void refreshList() {
        mPresenter.getGroupMicList(chatRoomBean.getRoomId());
    }

    @Override
    public void showToast(String toastMsg) {
        ToastUitl.showShort(toastMsg);
    }

    @Override
    public void showMicQueueView(List<UserBean> queueList) {
        // A null result is dropped, and the previous queue stays on screen.
        if (queueList == null) return;
        this.queueList = queueList;
        upDataList();
        switchMicButton();
        switchBeautyFaceButton();
    }

    @Override
    public void setWaitCountView(int waitCount) {
        // Fills the wait count into a formatted string resource.
        waitCountTv.setText(mContext.getString(R.string.chat_room_mic_queue_wait_count, waitCount));
    }

    @Override
    public void directMicView() {

    }

    @Override
    public void retouchView() {

    }

    @Override
    public void gotoMicTimeAdminActivity() {
        // Passes the room id under the key that MicTimeAdminActivity reads.
        startActivity(new Intent(mContext, MicTimeAdminActivity.class).putExtra("intent_key_room_id", chatRoomBean.getRoomId()));
    }

    @Override
    public void setUnLimitedSuccessView(TextView tvUnLimitedMic) {
        tvUnLimitedMic.setText("恢复麦时");
    }

    @Override
    public void cancelUnLimitedSuccessView(TextView tvUnLimitedMic) {
        tvUnLimitedMic.setText("无限麦时");
    }

    @Override
    public void discardMicSuccessView(UserBean bean) {
        // Removes by equals from the adapter's own list. If the user is not present, nothing
        // changes.
        if (adapter.getData().contains(bean)) {
            adapter.getData().remove(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void holdMicSuccessView() {

    }

    /**
     * Moves the user to the head of the waiting queue, just behind the seat entries that
     * upDataList puts first. The position must be within the adapter's current data.
     */
    @Override
    public void jumpQueueSuccessView(int position) {
        // Example: 2 seat entries plus 3 waiting gives a list of size 5 and queueSize 3, so
        // queueHead = 2. The user at position 4 is taken out and reinserted at index 2, ahead of
        // the other waiting users.
        List<UserBean> list = adapter.getData();
        int queueHead = list.size() - queueList.size();
        UserBean bean = list.get(position);
        list.remove(position);
        list.add(queueHead, bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void kickSuccessView(UserBean bean) {
        // Same in-place removal as discardMicSuccessView. A user that is not in the list leaves it
        // untouched.
        List<UserBean> list = adapter.getData();
        if (list.contains(bean)) {
            list.remove(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnlimitedMicTimeClick(UserBean userBean, TextView tvUnlimitedMic) {
        mPresenter.unLimitedMicTime(userBean, tvUnlimitedMic);
    }

    @Override
    public void onCancelUnlimitedMicTimeClick(UserBean userBean, TextView tvUnlimitedMic) {
        mPresenter.cancelUnLimitedMicTime(userBean, tvUnlimitedMic);
    }

    @Override
    public void onHoldMicClick(UserBean userBean) {
        mPresenter.holdMic(userBean);
    }

    public void downMicClick() {
        // Asks for confirmation before stepping down. Only the confirm button forwards the request
        // to the host listener.
        new UiLibDialog.Builder(mContext, 0, R.style.uiLib_dialog_anim_2)
                .setTitle("您还有麦时，确认提前下麦吗？")
                .setLeftButton("取消")
                .setRightButton("确定", new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean clickDoNotPrompt, String checkedEditText) {
                        if (mListener != null) {
                            mListener.onClickDownMic();
                        }
                    }
                }, true)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    @Override
    public void onJumpQueueClick(UserBean user, int position) {
        // Only the room id and user go to the presenter; the position argument is not used here.
        mPresenter.jumpQueue(chatRoomBean.getRoomId(), user);
    }

    @Override
    public void onKickClick(UserBean user, int position) {
        mPresenter.kickUser(chatRoomBean.getRoomId(), user);
    }

    /**
     * Uses the same decision order as switchMicButton, so the action matches the button's label. A
     * seated user gets the down-mic confirmation, a queued user gets the discard confirmation, and
     * otherwise nothing happens.
     */
    @OnClick(R.id.tv_direct_wait_mic)
    public void directUpMic() {
        // Created here as well because this click can arrive while chatRoomApi is still null.
        if (chatRoomApi == null) chatRoomApi = new ChatRoomApiImp();
        if (chatRoomApi.micTeamListContainMe(mTeamList)) {
            downMicClick();
        } else if (chatRoomApi.isMicQueueStatus(queueList)) {
            discardClick();
        }
    }

    public void discardClick() {
        // On confirmation the presenter discards the queue entry, and the result comes back
        // through discardMicSuccessView.
        new UiLibDialog.Builder(mContext, 0, R.style.uiLib_dialog_anim_2)
                .setTitle("确定放弃排麦吗？")
                .setLeftButton("取消", new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean clickDoNotPrompt, String checkedEditText) {

                    }
                }, true)
                .setRightButton("确认", new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean clickDoNotPrompt, String checkedEditText) {
                        mPresenter.discardMic();
                    }
                }, true)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    @Override
    public void onItemClick(int position) {
        // Reads the tapped user from the adapter's current list, so the position must match that
        // list.
        UserBean user = adapter.getData().get(position);
        RoomUserInfoCardDialogFragment dialogFragment = RoomUserInfoCardDialogFragment.newInstance(chatRoomBean, user, 0.7f);
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        } else {
            dialogFragment.show(getFragmentManager(), RoomUserInfoCardDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onDeliverMic(long userId) {
        // Forwards the chosen user id to the host; mListener is dereferenced here without a check.
        mListener.onRequestDeliverMic(userId);
    }

    /**
     * Sets one of three states. Seated users see the single button as down-mic, queued users see
     * it as cancel-queue, and everyone else sees the audio and video join row instead.
     */
    private void switchMicButton() {
        if (chatRoomApi == null) chatRoomApi = new ChatRoomApiImp();
        if (chatRoomApi.micTeamListContainMe(mTeamList)) {
            directWaitMicTv.setVisibility(View.VISIBLE);
            llDirectMic.setVisibility(View.GONE);
            directWaitMicTv.setText("下麦");
        } else if (chatRoomApi.isMicQueueStatus(queueList)) {
            directWaitMicTv.setVisibility(View.VISIBLE);
            llDirectMic.setVisibility(View.GONE);
            directWaitMicTv.setText("取消排麦");
        } else {
            directWaitMicTv.setVisibility(View.GONE);
            llDirectMic.setVisibility(View.VISIBLE);
        }
        isClickDirectMic = false;
    }


    private void switchBeautyFaceButton() {
    }

    @OnClick(R.id.tv_audio_direct_mic)
    public void audioDirectMicClick() {
        // A second tap is ignored until joinMic or its callback clears the guard.
        if (isClickDirectMic) return;
        isClickDirectMic = true;
        joinMic("voice");
    }

    @OnClick(R.id.tv_video_direct_mic)
    public void videoDirectMicClick() {
        if (isClickDirectMic) return;
        isClickDirectMic = true;
        joinMic("video");
    }

    @OnClick(R.id.tv_camera_turn)
    public void cameraTurnClick() {
        // Camera switching is done by the shared LiveRoom instance, not by this dialog.
        LiveRoom.getInstance(mContext).switchCamera();
    }

    /**
     * Seated users hand off to the host's beauty settings and the dialog closes. Anyone else first
     * needs record permission before the camera preview activity opens. Missing permissions are
     * requested here, and the answer comes back in onRequestPermissionsResult.
     */
    @OnClick(R.id.tv_beautyface)
    public void beautyFaceClick() {
        UserBean self = mAccountApi.getAccount().getUser();
        if (mTeamList.contains(self)) {
            mListener.onClickBeautySet();
            this.dismiss();
        } else {
            // 检测录制权限
            List<String> unGrantedPermissions = VideoApi.checkRecordPermission(getActivity());
            //  判断是否有权限没有的权限
            if (unGrantedPermissions == null || unGrantedPermissions.isEmpty()) {
                // 有权限
                startActivityForResult(new Intent(getActivity(), ChatRoomCameraPreViewActivity.class), 0);

            } else {
                // 申请权限
                VideoApi.requestRecordPermission(MicQueueDialog.this);
            }
        }
    }

    /**
     * Stores the flag passed by the caller and re-runs the beauty button update.
     */
    public void updateBeautyface(boolean isSetBeautyFace) {
        this.isSetBeautyFace = isSetBeautyFace;
        switchBeautyFaceButton();
    }

    /**
     * Needs the permission check to pass. A blocked room state (getBlock > 0) stops the request
     * with a toast. Otherwise an ApplyMic custom message carrying the live type is sent, and each
     * exit path resets the tap guard.
     */
    private void joinMic(String liveType) {
        if (PermissionUtils.checkPermission(getActivity())) {
            if (chatRoomBean.getBlock() > 0) {
                ToastUitl.showCenterShort("您已被封禁");
                isClickDirectMic = false;
                return;
            }
            CustomMessageEntity entity = new CustomMessageEntity();
            entity.setCommand("ApplyMic");
            entity.setLiveType(liveType);
            // Pure-audio push is switched on only for "voice" and set before the message is sent,
            // so the push mode matches the requested slot type.
            LiveRoom.getInstance(mContext).setEnablePureAudioPush(liveType.equals("voice"));
            LiveRoom.getInstance(mContext).sendRoomCustomMsg(null, entity, new LiveRoom.SendMessageCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUitl.showShort("排麦失败");
                    isClickDirectMic = false;
                }

                @Override
                public void onSuccess() {
                    ToastUitl.showShort("排麦成功");
                    isClickDirectMic = false;
                }
            });
        } else {
            isClickDirectMic = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The answer to the record-permission request issued from beautyFaceClick.
            case VideoApi.REQUEST_CODE:
                // 再次进行权限校验
                if (new PermissionCheckerHelper(getActivity()).verifyPermissions(grantResults)) {
                    // Opens the same preview activity as beautyFaceClick does once permissions are
                    // already granted.
                    startActivityForResult(new Intent(getActivity(), ChatRoomCameraPreViewActivity.class), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String content) {

    }

    @Override
    public void showDialog(String title, String content, String leftbtntext, String rightbtntext, Class rightbtnclass, boolean bGotoLogin) {

    }

    @Override
    public void finishView() {

    }

    @Override
    public void jumpActivity(Intent intent) {

    }

    @Override
    public void jumpActivity(Class<?> clazz, Bundle bundle) {

    }

    @Override
    public void jumpFragment(int containerViewId, Fragment fragment) {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Implemented by the host to carry out actions that need the live session.
     */
    public interface OnActionClickListener {
        void onClickDownMic();

        void onClickBeautySet();

        void onRequestDeliverMic(long userId);
    }
}
