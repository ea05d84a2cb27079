/*
 * Lists tribute income records in a paged, single-column list and lets the user claim gold from
 * entries in state 0. The initial load and pull-to-refresh ask TributeIncomePresenter for offset
 * 0, load-more asks from the current row count, and results come back through showTributeIncome,
 * which replaces or appends rows. A claim tap goes to the presenter with the row position and gold
 * amount, and updateList marks a row as state 1 and redraws only that item.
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
import com.lormevio.valrovo.account.bean.InvitedGoldBean;
import com.lormevio.valrovo.account.contract.ITributeIncomeContract;
import com.lormevio.valrovo.account.model.TributeIncomeModel;
import com.lormevio.valrovo.account.presenter.TributeIncomePresenter;
import com.lormevio.valrovo.account.view.adapter.TributeIncomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TributeIncomeFragment extends BaseFragment<TributeIncomePresenter, TributeIncomeModel> implements ITributeIncomeContract.IView, IRefreshOrLoadMoreListener, TributeIncomeAdapter.OnItemClickListener {

    @BindView(R.id.refresh_ly)
    UiLibRefreshLayout refreshLayout;

    @BindView(R.id.rv_tribute_income)
    RecyclerView tributeIncomeRv;

    private TributeIncomeAdapter adapter;

    /**
     * The title goes into the arguments under "title", and this class does not read it back.
     */
    public static Fragment newInstance(String title){
        Fragment fragment = new TributeIncomeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title",title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initPresenter() {
        // Connects the presenter, this view and the model so the presenter can call back into this
        // fragment.
        mPresenter.setVM(this,mModel);
    }

    @Override
    public void initfresh() {

    }

    @Override
    protected void initView() {
        adapter = new TributeIncomeAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        tributeIncomeRv.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        tributeIncomeRv.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new UiLibRefreshOnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadTributeIncome(0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new UiLibRefreshOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging is by offset: with 30 rows loaded, the next request starts at index 30.
                mPresenter.loadTributeIncome(adapter.getData().size());
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.loadTributeIncome(0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tribute_income;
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
    public void showTributeIncome(List<InvitedGoldBean> data, String errorMsg,
                                  int fromIndex, boolean isRefresh) {
        // Spinners stop and both gestures are disabled before the error check, so after an error
        // both stay off unless enableRefresh or enableLoadMore is called.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadMoreEnabled(false);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUitl.show(errorMsg, Toast.LENGTH_SHORT);
            return;
        }

        // When isRefresh is true, the data replaces the list and the gestures are not switched
        // back on; only the other branch enables them again.
        if (isRefresh) {
            adapter.bindData(data);
        } else {
            refreshLayout.setRefreshEnabled(true);
            refreshLayout.setLoadMoreEnabled(true);
            if (data == null || data.isEmpty()) {
                // An empty page at a nonzero offset means there are no more records; an empty
                // first page clears the list.
                if (fromIndex != 0) {
                    ToastUitl.show("没有更多的记录了",Toast.LENGTH_SHORT);
                } else {
                    adapter.bindData(new ArrayList<>());
                }
            } else {
                // Offset 0 replaces the list and any other offset appends, so a load-more page
                // lands after the rows it was counted from.
                if (fromIndex == 0) {
                    adapter.bindData(data);
                } else {
                    adapter.appendData(data);
                }
            }
        }
    }

    @Override
    public void onClickUser(long userId) {
        // Zero ids never reach the presenter.
        if (userId != 0) {
            mPresenter.clickItem(userId);
        }
    }

    @Override
    public void onClickState(int position, long incomeGold, int state) {
        // Only state 0 starts a claim; taps on rows in any other state are ignored.
        if (state == 0) {
            mPresenter.clickGetGold(position, incomeGold);
        }
    }

    @Override
    public void updateList(int position) {
        List<InvitedGoldBean> beans = adapter.getData();
        if (beans == null) {
            return;
        }

        // position must index the adapter's current list; the row's state becomes 1, which
        // onClickState does not act on.
        InvitedGoldBean bean = beans.get(position);
        bean.setState((byte) 1);
        // Redraws only this row so its new state shows without rebinding the whole list.
        adapter.notifyItemChanged(position);
    }
}
