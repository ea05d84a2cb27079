package com.lormevio.lib.uilib.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新回调
 */
public interface UiLibRefreshOnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
