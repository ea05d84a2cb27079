package com.lormevio.common.base;

import android.content.Context;

/**
 * MVP 基础 Presenter：持有 View 与 Model
 */
public abstract class BasePresenter<V, M> {
    protected Context mContext;
    protected V mView;
    protected M mModel;

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
        // onStart runs only after both mView and mModel are set.
        onStart();
    }

    /**
     * setVM 之后调用，子类在此开始工作
     */
    public void onStart() {
    }
}
