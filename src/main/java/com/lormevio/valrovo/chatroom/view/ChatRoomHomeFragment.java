/*
 * Shows the chat room list and opens a room when an item is tapped. initData asks the presenter
 * for the list, and getRoomListCallBack replaces roomList and binds it to an adapter that is
 * created on first use. Pull-to-refresh repeats the request, and load-more is turned off. A tap by
 * a logged-in user requests room info by id, and getChatRoomInfoCallBack passes the result to
 * ChatRoomApi to start the room. Two RxBus topics update a room cover in place or open a room by
 * id, and both are unregistered in onDestroyView.
 */
package com.lormevio.valrovo.chatroom.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.common.base.BaseFragment;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.lib.uilib.refresh.UiLibRefreshOnRefreshListener;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.api.AccountApi;
import com.lormevio.valrovo.account.api.AccountApiImp;
import com.lormevio.valrovo.chatroom.api.ChatRoomApi;
import com.lormevio.valrovo.chatroom.api.ChatRoomApiImp;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.MyChatRoomEntity;
import com.lormevio.valrovo.chatroom.bean.RoomCoverChangeBean;
import com.lormevio.valrovo.chatroom.contract.ChatRoomHomeContract;
import com.lormevio.valrovo.chatroom.model.ChatRoomHomeModel;
import com.lormevio.valrovo.chatroom.presenter.ChatRoomHomePresenter;
import com.lormevio.valrovo.chatroom.view.adapter.ChatRoomListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 聊天房主页（房间列表）
 */

public class ChatRoomHomeFragment extends BaseFragment<ChatRoomHomePresenter, ChatRoomHomeModel> implements ChatRoomHomeContract.View, ChatRoomListAdapter.OnItemClickListener {

    private ChatRoomListAdapter mAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    UiLibRefreshLayout mRefreshLayout;
    /**
     * onItemClick reads this list by adapter position, so it has to stay the same list that was
     * last bound to the adapter.
     */
    private List<ChatRoomBean> roomList;

    private AccountApi accountApi;
    private ChatRoomApi chatRoomApi;

    @Override
    public void initPresenter() {
        // Links this view and the model to the presenter; this has to happen before any presenter
        // request is made.
        mPresenter.setVM(this, mModel);

    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Registered for each created view and unregistered by topic name in onDestroyView, so the
        // two stay paired.
        registerEventBus();
    }

    @Override
    protected void initData() {
        // Created before the first request so that getRoomListCallBack can addAll into it.
        roomList = new ArrayList<>();
        chatRoomApi = new ChatRoomApiImp();
        accountApi = new AccountApiImp();

        mPresenter.getRoomListRequest();
        mRefreshLayout.setOnRefreshListener(new UiLibRefreshOnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, before the new list arrives, so it never shows
                // while the request is pending.
                mRefreshLayout.setRefreshing(false);
                mPresenter.getRoomListRequest();
            }
        });
        mRefreshLayout.setLoadMoreEnabled(false);
    }


    /*
     * 聊天房刷新列表
     *
     * */
    @Override
    public void initfresh() {

    }


    /*
     * 聊天房请求列表回调
     *
     * **/
    @Override
    public void getRoomListCallBack(List<ChatRoomBean> list) {
        // A null result leaves the current list unchanged, while an empty list clears it.
        if (list == null) {
            return;
        }
        // Clearing and refilling keeps the same list instance, which is the one passed to the
        // adapter.
        if (roomList != null) {
            roomList.clear();
        }
        roomList.addAll(list);
        upDataList();
    }


    /*
     * 聊天房获取当前信息
     **/
    @Override
    public void getChatRoomInfoCallBack(ChatRoomBean chatRoomInfo) {
        chatRoomApi.startChatRoom(getActivity(), chatRoomInfo);
    }

    /*
     * 聊天房获取我的房间信息
     *
     * **/
    @Override
    public void getGroupMineCallBack(MyChatRoomEntity t) {

    }

    /*
     * 聊天房获取用户加入房间信息
     *
     * **/
    @Override
    public void getUserGroupCallBack(MyChatRoomEntity response) {

    }

    /*
     * 更新列表数据
     *
     * **/
    private void upDataList() {
        // The adapter is built once, when the first list arrives; later calls only rebind the
        // data.
        if (mAdapter == null) {
            mAdapter = new ChatRoomListAdapter(getActivity(), this);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.bindData(roomList);

    }


    /*
     * 布局资源
     *
     * */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat_room_home;
    }


    /*
     * 房间列表点击监听
     *
     * **/
    @Override
    public void onItemClick(int position) {
        // Users who are not logged in are sent to the login screen and no room request is made.
        if (accountApi.isLogin()) {
            int roomId = roomList.get(position).getRoomId();
            mPresenter.getChatRoomInfoRequest(roomId);
        } else {
            accountApi.loginJump(getActivity());
        }
    }

    /**
     * 注册房间事件监听
     */
    private void registerEventBus() {
        //封面改变监听
        RxBus.getInstance().register("rx_event_bus_change_room_cover").observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RoomCoverChangeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RoomCoverChangeBean roomCoverChangeBean) {
                int roomId = roomCoverChangeBean.getRoomId();
                String roomCoverUrl = roomCoverChangeBean.getRoomCoverUrl();
                // Before the first list arrives the adapter is null, so a cover change at that
                // point is dropped.
                List<ChatRoomBean> data = mAdapter != null ? mAdapter.getData() : null;
                if (data != null) {
                    Iterator<ChatRoomBean> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        ChatRoomBean datum = iterator.next();
                        // Only the first room with a matching id is updated; for example, an event
                        // for room 12 sets that room's cover URL, refreshes the whole list and
                        // stops the loop.
                        if (datum.getRoomId() == roomId) {
                            datum.setRoomCoverUrl(roomCoverUrl);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        //通过roomId进入聊天室
        RxBus.getInstance().register("rx_event_bus_chatRoomHome_enter_by_id").observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer roomId) {
                // Unlike onItemClick, this path requests the room without checking whether the
                // user is logged in.
                mPresenter.getChatRoomInfoRequest(roomId);
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getInstance().unregister("rx_event_bus_change_room_cover");
        RxBus.getInstance().unregister("rx_event_bus_chatRoomHome_enter_by_id");
    }
}
