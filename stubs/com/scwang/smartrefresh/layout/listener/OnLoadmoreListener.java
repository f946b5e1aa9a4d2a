// Stand-in for SmartRefreshLayout 1.0's OnLoadmoreListener (not served): called when the list reaches its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
