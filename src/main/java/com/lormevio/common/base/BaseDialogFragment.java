/*
 * Gives dialog fragments the same MVP setup as BaseActivity, reusing its reflective type-argument
 * lookup resolved against BaseDialogFragment. The context is captured in onAttach, which the
 * fragment lifecycle calls before onCreateView, so it is set by the time the presenter receives
 * it. Unlike the other bases, it does not implement BaseView and has no initData step.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * MVP 基础 DialogFragment：填充布局 → 绑定控件 → 创建 Presenter/Model → initPresenter → initView
 */
public abstract class BaseDialogFragment<P extends BasePresenter, M extends BaseModel> extends DialogFragment {
    protected Context mContext;
    protected P mPresenter;
    protected M mModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        mPresenter = BaseActivity.newTypeArgument(this, BaseDialogFragment.class, 0);
        mModel = BaseActivity.newTypeArgument(this, BaseDialogFragment.class, 1);
        mPresenter.mContext = mContext;
        initPresenter();
        initView();
        return view;
    }

    public abstract void initPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();
}
