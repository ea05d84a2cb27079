/*
 * Lets a list page toggle pull-to-refresh and load-more independently.
 */
package com.lormevio.valrovo.account.view.fragment;

/**
 * 列表页的下拉刷新 / 加载更多开关
 */
public interface IRefreshOrLoadMoreListener {

    void enableRefresh(boolean enable);

    void enableLoadMore(boolean enable);
}
