// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which is not served: a FrameLayout that
// keeps the refresh/load-more listener, the enable flags and the running/finished state. autoRefresh() and
// autoLoadMore() do what a user's pull does.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** A pull down: starts a refresh when enabled and idle, and clears the no-more-data mark. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) return false;
        refreshing = true;
        noMoreData = false;
        // The listener runs at once, inside autoRefresh, whereas SmartRefreshLayout calls
        // onRefresh only after its header animation reaches the refreshing state.
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    /** A pull up at the end: loads more when enabled, idle and not marked as having no more data. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData) return false;
        loading = true;
        if (listener != null) listener.onLoadMore(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }
}
