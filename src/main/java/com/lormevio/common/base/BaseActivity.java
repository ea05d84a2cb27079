package com.lormevio.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.lormevio.common.utils.ToastUitl;
import com.lormevio.lib.uilib.dialog.UiLibDialog;
import com.lormevio.lib.uilib.dialog.UiLibDialogInterface;

import java.lang.reflect.ParameterizedType;

/**
 * MVP 基础 Activity：按泛型参数创建 Presenter 与 Model，
 * 顺序为 doBeforeSetcontentView → setContentView → 绑定控件 → initPresenter → initView → initData
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends FragmentActivity implements BaseView {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    protected M mModel;
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doBeforeSetcontentView();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = this;
        mPresenter = newTypeArgument(this, BaseActivity.class, 0);
        mModel = newTypeArgument(this, BaseActivity.class, 1);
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

    @Override
    public void showLoading(String content) {
        dismissLoading();
        mLoading = ProgressDialog.show(this, null, content);
    }

    @Override
    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void showDialog(String title, String content, String leftbtntext, String rightbtntext, final Class rightbtnclass, boolean bGotoLogin) {
        new UiLibDialog.Builder(this, 0, 0)
                .setTitle(TextUtils.isEmpty(content) ? title : content)
                .setLeftButton(leftbtntext)
                .setRightButton(rightbtntext, new UiLibDialogInterface.NormalOnClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeft, String info) {
                        if (rightbtnclass != null) {
                            jumpActivity(rightbtnclass, null);
                        }
                    }
                }, true)
                .create()
                .show();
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
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void jumpFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }
}
