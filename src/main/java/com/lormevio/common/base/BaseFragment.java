/*
 * Gives fragments the MVP setup of BaseActivity. onCreateView inflates getLayoutResource, binds
 * views, creates P and M from the subclass's type arguments resolved against BaseFragment and
 * passes the host activity to the presenter as its context. It then runs initPresenter, initView
 * and initData in that order. Because all this happens in onCreateView, it repeats whenever the
 * fragment's view is recreated, producing a new presenter and model each time. Its BaseView
 * methods act through the host activity.
 */
package com.lormevio.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.lormevio.common.utils.ToastUitl;

/**
 * MVP 基础 Fragment：填充布局 → 绑定控件 → 创建 Presenter/Model → initPresenter → initView → initData
 */
public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment implements BaseView {
    /**
     * Kept so subclasses can still reach their views after onCreateView returns.
     */
    protected View rootView;
    protected P mPresenter;
    protected M mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        mPresenter = BaseActivity.newTypeArgument(this, BaseFragment.class, 0);
        mModel = BaseActivity.newTypeArgument(this, BaseFragment.class, 1);
        // The host activity; onCreateView runs only while the fragment is attached, so it is
        // present here.
        mPresenter.mContext = getActivity();
        initPresenter();
        initView();
        initData();
        return rootView;
    }

    public abstract void initPresenter();

    /**
     * Never called by this class; subclasses and their callers decide when to use it.
     */
    public abstract void initfresh();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutResource();

    @Override
    public void showToast(String msg) {
        ToastUitl.showShort(msg);
    }

    /** 与 MicQueueDialog 一样：这些页面不显示加载框和通用对话框 */
    @Override
    public void showLoading(String content) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showDialog(String title, String content, String leftbtntext, String rightbtntext, Class rightbtnclass, boolean bGotoLogin) {
    }

    @Override
    public void finishView() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void jumpActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void jumpActivity(Class<?> clazz, Bundle bundle) {
        // Uses the host activity as the source context, so the fragment must be attached.
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void jumpFragment(int containerViewId, Fragment fragment) {
    }
}
