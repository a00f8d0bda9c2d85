// Stands in for SmartRefreshLayout 1.1.x's RefreshLayout interface (not served): the type the listener receives.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, whereas SmartRefreshLayout's RefreshLayout declares finishRefresh, finishLoadMore
 * and its other controls.
 */
public interface RefreshLayout {
}
