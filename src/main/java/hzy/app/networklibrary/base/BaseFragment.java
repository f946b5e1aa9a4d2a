/*
 * Subclasses choose when to call initRootLayout; until then mEmptyLayout is null and every
 * page-state method does nothing. EventBus registration spans onCreate to onDestroy, which is
 * longer than the view lives, so eventInfo can run while no view exists. pageNum and isLastPage
 * are plain paging state that subclasses advance themselves, and the BaseView methods let the
 * request layer end a load.
 */
package hzy.app.networklibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.view.EmptyLayout;

/**
 * A page of a screen: inflates its layout, builds its content once it is visible
 * (initRootLayout: the page states, initView, initData) and switches the page states.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    private View mView;
    private BaseActivity mContext;
    private EmptyLayout mEmptyLayout;
    private boolean isInitView = false;
    private boolean isInitRoot = false;
    /**
     * Starts at page 1 and as the last page, the same defaults as BasePageInfoBean.
     */
    private int pageNum = 1;
    private boolean isLastPage = true;

    public abstract View getEmptyLayout();

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    public void initData() {
    }

    public void retry() {
    }

    public void requestSearchData(boolean isFirst) {
    }

    //是否不允许地图自动定位
    public boolean isDisallowGeoLocation() {
        return false;
    }

    public void clickBottomRefresh() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
        // Paired with the unregister in onDestroy, so the fragment stays subscribed across view
        // recreation.
        EventBusUtil.INSTANCE.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout sits in a frame of its own, so the page states can be laid over its root.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), frame, true);
        mView = frame;
        isInitView = true;
        return mView;
    }

    /**
     * isInitRoot is never reset, so initView and initData run once per fragment instance; mView
     * must already exist.
     */
    public void initRootLayout() {
        if (isInitRoot) {
            return;
        }
        isInitRoot = true;
        // Created before initView, so that showEmptyLoading called from initView or initData finds
        // it.
        mEmptyLayout = new EmptyLayout(mContext, getEmptyLayout(), 0);
        mEmptyLayout.setmRetryListener(this::retry);
        initView(mView);
        initData();
    }

    @Override
    public void onDestroy() {
        EventBusUtil.INSTANCE.unRegister(this);
        super.onDestroy();
    }

    /**
     * Gives every subclass a main-thread subscriber for BaseEvent; subclasses override it to
     * react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventInfo(BaseEvent event) {
    }

    public View getMView() {
        return mView;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    /**
     * The user-visible hint defaults to true and FragmentPagerAdapter sets it per page, so outside
     * a pager this reports true.
     */
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public void showEmptyLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    public void showEmptyNoDataView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty(R.drawable.ic_no_data, getString(R.string.no_data_text));
        }
    }

    @Override
    public boolean emptyLoadingIsVisible() {
        return mEmptyLayout != null && mEmptyLayout.isShowLoading();
    }

    @Override
    public void showEmptyContentView() {
        // Content and failure replace only a visible loading state, so a refresh that never showed
        // loading leaves the page as it is.
        if (emptyLoadingIsVisible()) {
            mEmptyLayout.showContent();
        }
    }

    @Override
    public void showEmptyFailView(String error, int failResource) {
        if (emptyLoadingIsVisible()) {
            // A null error falls back to R.string.weizhi_cuowu_text.
            mEmptyLayout.showError(failResource, error != null ? error : getString(R.string.weizhi_cuowu_text));
        }
    }
}
