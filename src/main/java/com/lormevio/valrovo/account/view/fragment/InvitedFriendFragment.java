/*
 * Lists invited friends in a paged, single-column list backed by InvitedFriendPresenter. initData
 * and pull-to-refresh request offset 0, load-more requests from the count of rows already shown,
 * and the presenter answers through loadInvitedFriendResult, which replaces or extends the
 * adapter's data. Row taps go to the presenter as user clicks or wake-friend requests, and
 * enableRefresh and enableLoadMore let the presenter switch the gestures on or off.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.lormevio.common.base.BaseFragment;
import com.lormevio.common.utils.ToastUitl;
import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.lib.uilib.refresh.UiLibRefreshOnLoadMoreListener;
import com.lormevio.lib.uilib.refresh.UiLibRefreshOnRefreshListener;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;
import com.lormevio.valrovo.account.contract.IInvitedFriendContract;
import com.lormevio.valrovo.account.model.InvitedFriendModel;
import com.lormevio.valrovo.account.presenter.InvitedFriendPresenter;
import com.lormevio.valrovo.account.view.adapter.InvitedFriendAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvitedFriendFragment extends BaseFragment<InvitedFriendPresenter, InvitedFriendModel> implements IInvitedFriendContract.IView, IRefreshOrLoadMoreListener, InvitedFriendAdapter.OnItemClickListener, InvitedFriendAdapter.OnWakeFriendClickListener {

    @BindView(R.id.refresh_ly)
    UiLibRefreshLayout refreshLayout;

    @BindView(R.id.rv_invited_friend)
    RecyclerView invitedFriendRv;

    private InvitedFriendAdapter adapter;

    /**
     * Stores the title under the "title" argument key; this class does not read it back.
     */
    public static Fragment newInstance(String title){
        Fragment fragment = new InvitedFriendFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title",title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initPresenter() {
        // Hands the presenter this view and the model so that its results come back to this
        // fragment.
        mPresenter.setVM(this,mModel);
    }

    @Override
    public void initfresh() {

    }

    @Override
    protected void initView() {
        adapter = new InvitedFriendAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        adapter.setOnWakeFriendClickListener(this);
        // A staggered grid with one vertical span lays items out as a plain list.
        invitedFriendRv.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        invitedFriendRv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new UiLibRefreshOnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadInvitedFriend(0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new UiLibRefreshOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset equals the number of rows already held: with 20 rows shown, the
                // request starts at index 20.
                mPresenter.loadInvitedFriend(adapter.getData().size());
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.loadInvitedFriend(0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_invited_friend;
    }

    @Override
    public void loadInvitedFriendResult(List<InvitedFriendBean.InvitedUserDict> data, String errorMsg, int fromIndexOffset, boolean showCrossProgress) {
        // Both spinners stop and both gestures are disabled first, so an error return leaves
        // refresh and load-more switched off.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadMoreEnabled(false);

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUitl.show(errorMsg, Toast.LENGTH_SHORT);
            return;
        }

        // With showCrossProgress set, the data replaces the list and both gestures stay disabled.
        if (showCrossProgress) {
            adapter.bindData(data);
        } else {
            refreshLayout.setRefreshEnabled(true);
            refreshLayout.setLoadMoreEnabled(true);

            if (data == null || data.isEmpty()) {
                // An empty first page clears the list; an empty later page means the end was
                // reached.
                if (fromIndexOffset != 0) {
                    ToastUitl.show("没有更多的记录了",Toast.LENGTH_SHORT);
                } else {
                    adapter.bindData(new ArrayList<>());
                }
            } else {
                // Offset 0 is a refresh and replaces the list; any other offset appends the page
                // after the existing rows.
                if (fromIndexOffset == 0) {
                    adapter.bindData(data);
                } else {
                    adapter.appendData(data);
                }
            }
        }
    }

    @Override
    public void enableRefresh(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(enable);
        }
    }

    @Override
    public void enableLoadMore(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreEnabled(enable);
        }
    }

    @Override
    public void onClickUser(long userId) {
        // A zero id is ignored and never reaches the presenter.
        if (userId != 0) {
            mPresenter.clickItem(userId);
        }
    }

    @Override
    public void onWakeFriendClick(long userId) {
        // The tapped friend's id is not passed on; the presenter is told only that a wake request
        // happened.
        mPresenter.wakeFriend();
    }
}
