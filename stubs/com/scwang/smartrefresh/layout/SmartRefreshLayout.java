// Stand-in for SmartRefreshLayout 1.0 (not served), built on the support library's SwipeRefreshLayout:
// pull to refresh, and load-more when its one child, a RecyclerView, is scrolled to its last row.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean isLoadingMore = false;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) () -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                setRefreshing(false);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Load-more fires only on a downward scroll that reaches the last row of a
                        // direct RecyclerView child, with no footer shown, unlike the library,
                        // which loads through its footer.
                        if (dy > 0 && isAtLastItem(recyclerView)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private boolean isAtLastItem(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (adapter == null || adapter.getItemCount() == 0 || !(manager instanceof LinearLayoutManager)) {
            return false;
        }
        // Grid managers pass this test because GridLayoutManager is a LinearLayoutManager
        // subclass; a StaggeredGridLayoutManager never does, so load-more stays off for it.
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    private void loadMore() {
        if (!enableLoadmore || isLoadingMore || isRefreshing() || loadmoreListener == null) {
            return;
        }
        isLoadingMore = true;
        loadmoreListener.onLoadmore(this);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        isLoadingMore = false;
    }
}
