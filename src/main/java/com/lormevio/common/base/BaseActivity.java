/*
 * Builds the MVP skeleton for activities. onCreate runs the pre-content hook, sets the layout from
 * getLayoutId and binds views with ButterKnife. It then reflectively creates the presenter and
 * model named by the subclass's two type arguments and gives the presenter this activity as its
 * context. Only after that do initPresenter, initView and initData run, so each hook can rely on
 * views, mPresenter and mModel being ready. The BaseView callbacks send toasts and navigation to
 * the platform, while the loading, dialog and fragment callbacks do nothing.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.lormevio.common.utils.ToastUitl;

import java.lang.reflect.ParameterizedType;

/**
 * MVP 基础 Activity：按泛型参数创建 Presenter 与 Model，
 * 顺序为 doBeforeSetcontentView → setContentView → 绑定控件 → initPresenter → initView → initData
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends FragmentActivity implements BaseView {
    /**
     * Evaluated per instance, so it holds the concrete subclass's name, not BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    protected M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because window features, such as removing the title, must be
        // requested before content is added.
        doBeforeSetcontentView();
        setContentView(getLayoutId());
        // Binding needs the layout inflated by the previous line; bound fields are still null
        // before this point.
        ButterKnife.bind(this);
        mContext = this;
        // Index 0 is P and index 1 is M. For a class declared as X extends BaseActivity<P1, M1>,
        // this yields new P1() and new M1(), so both need a no-argument constructor.
        mPresenter = newTypeArgument(this, BaseActivity.class, 0);
        mModel = newTypeArgument(this, BaseActivity.class, 1);
        // Set before initPresenter, so the presenter already has a context there, including in the
        // onStart that setVM triggers.
        mPresenter.mContext = this;
        initPresenter();
        initView();
        initData();
    }

    /**
     * setContentView 之前调用，如设置窗口特性
     */
    protected void doBeforeSetcontentView() {
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public abstract void initData();

    /**
     * 创建 owner 所继承的 base 类的第 index 个泛型参数的实例
     */
    @SuppressWarnings("unchecked")
    static <T> T newTypeArgument(Object owner, Class<?> base, int index) {
        // Walks up from the runtime class until it reaches the class whose direct superclass is
        // base, because only that class's generic superclass carries the concrete type arguments.
        // For owner C extends B extends base, the loop stops at B. Any reflective failure, such as
        // a missing accessible no-argument constructor, is rethrown unchecked, so screen creation
        // fails at once.
        Class<?> c = owner.getClass();
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        ParameterizedType type = (ParameterizedType) c.getGenericSuperclass();
        try {
            return ((Class<T>) type.getActualTypeArguments()[index]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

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
        finish();
    }

    @Override
    public void jumpActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void jumpActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle just starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void jumpFragment(int containerViewId, Fragment fragment) {
    }
}
