// Stand-in for SmartRefreshLayout 1.0's RefreshLayout (not served): the refresh layout as its listeners and the request layer see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();
}
