/*
 * Adds load-more to pull-to-refresh. Each RecyclerView added as a child gets a scroll listener
 * that calls the load-more listener when the user scrolls down and the list can scroll no further.
 * The loadingMore flag then blocks further calls until the caller clears it with
 * setLoadingMore(false).
 */
package com.lormevio.lib.uilib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 加载更多：直接子 View 为 RecyclerView，列表向上滑到底时回调加载更多
 */
public class UiLibRefreshLayout extends SwipeRefreshLayout {
    private UiLibRefreshOnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public UiLibRefreshLayout(Context context) {
        super(context);
    }

    public UiLibRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means the content is moving toward its end, and
                    // canScrollVertically(1) returning false means the bottom is reached.
                    // Load-more must also be enabled, with no load in progress and a listener set.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnabled && !loadingMore
                            && loadMoreListener != null) {
                        // Set before the callback so further scroll events at the bottom don't
                        // fire it again.
                        loadingMore = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(UiLibRefreshOnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 加载完成后置 false，才会再次触发加载更多
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Disables only the pull-to-refresh gesture; load-more depends on loadMoreEnabled instead.
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
