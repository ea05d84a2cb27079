/*
 * Called by UiLibRefreshLayout when its list is scrolled to the bottom and no load is in progress.
 */
package com.lormevio.lib.uilib.refresh;

/**
 * 上拉加载更多回调
 */
public interface UiLibRefreshOnLoadMoreListener {
    void onLoadMore();
}
