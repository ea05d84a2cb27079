/*
 * Shows a single-column list of money-making strategy items with refresh and load-more turned off.
 * Its content does not come from the presenter: initData binds a one-item list built locally. The
 * presenter is connected to this view and the model, and it hears only about video tutorial taps.
 */
package com.lormevio.valrovo.account.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.lormevio.common.base.BaseFragment;
import com.lormevio.lib.uilib.refresh.UiLibRefreshLayout;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.MakeMoneyBean;
import com.lormevio.valrovo.account.contract.IMakeMoneyContract;
import com.lormevio.valrovo.account.model.MakeMoneyModel;
import com.lormevio.valrovo.account.presenter.MakeMoneyPresenter;
import com.lormevio.valrovo.account.view.adapter.MakeMoneyStrategyAdapter;

import java.util.ArrayList;
import java.util.List;

public class MakeMoneyStrategyFragment extends BaseFragment<MakeMoneyPresenter, MakeMoneyModel> implements IMakeMoneyContract.IView, IRefreshOrLoadMoreListener, MakeMoneyStrategyAdapter.OnVideoTutorialClickListener {

    @BindView(R.id.refresh_ly)
    UiLibRefreshLayout refreshLayout;

    @BindView(R.id.rv_make_money_strategy)
    RecyclerView makeMoneyStrategyRv;

    private MakeMoneyStrategyAdapter adapter;

    public static Fragment newInstance(String title){
        Fragment fragment = new MakeMoneyStrategyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title",title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initPresenter() {
        // Connects the presenter to this view and the model before it is used for tutorial taps.
        mPresenter.setVM(this,mModel);
    }

    @Override
    public void initfresh() {

    }

    @Override
    protected void initView() {
        adapter = new MakeMoneyStrategyAdapter(getActivity());
        adapter.setOnVideoTutorialClickListener(this);
        // A staggered grid with one vertical span lays items out as a plain list.
        makeMoneyStrategyRv.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        makeMoneyStrategyRv.setAdapter(adapter);

        // Both gestures are switched off here, and the two enable callbacks below are empty, so
        // nothing on this screen turns them back on.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadMoreEnabled(false);
    }

    @Override
    protected void initData() {
        // A single MakeMoneyBean holding a fixed address is the whole list, and no request is
        // made.
        List<MakeMoneyBean> list = new ArrayList<>();
        MakeMoneyBean makeMoneyBean = new MakeMoneyBean("http://www.baidu.com");
        list.add(makeMoneyBean);
        adapter.bindData(list);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_make_money_strategy;
    }

    /**
     * Left empty, so presenter requests to toggle refresh or load-more have no effect on this
     * screen.
     */
    @Override
    public void enableRefresh(boolean enable) {

    }

    @Override
    public void enableLoadMore(boolean enable) {

    }

    @Override
    public void onVideoTutorialClick(String url) {
        // The tapped URL is dropped; the presenter is told only that a tutorial was clicked.
        mPresenter.clickVideoTutorial();
    }


}
