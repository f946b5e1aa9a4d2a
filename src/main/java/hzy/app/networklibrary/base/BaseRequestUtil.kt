package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Runs the screens' requests: answers on the main thread, cancelled with the screen; the common
 * handling of success and failure for the page states, the loading dialog and the refresh layout.
 */
object BaseRequestUtil {

    val httpApi: API
        get() = HttpClient.create()

    fun requestApiString(observable: Observable<BaseResponse<String>>, mContext: BaseActivity, baseView: BaseView, observer: HttpObserver<String>) {
        request(observable, mContext, observer)
    }

    fun <T> requestApiEntity(observable: Observable<out BaseResponse<T>>, mContext: BaseActivity, baseView: BaseView, observer: HttpObserver<T>) {
        request(observable, mContext, observer)
    }

    fun <T> requestApiPageList(observable: Observable<BaseResponse<BasePageInfoBean<T>>>, mContext: BaseActivity, baseView: BaseView, observer: HttpObserver<BasePageInfoBean<T>>) {
        request(observable, mContext, observer)
    }

    private fun <T> request(observable: Observable<out BaseResponse<T>>, mContext: BaseActivity, observer: HttpObserver<T>) {
        mContext.subscription.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer))
    }

    /**
     * type 0: a page load, whose content now shows; type 1: an action behind the loading dialog.
     */
    fun nextInfoCommon(mContext: BaseActivity, baseView: BaseView, srl: SmartRefreshLayout?, type: Int = 0) {
        if (type == 1) {
            mContext.showDialogLoading(false)
        } else {
            baseView.showEmptyContentView()
        }
        srl?.finishRefresh()
        srl?.finishLoadmore()
    }

    /**
     * A page still loading shows the failure with its retry; otherwise the message is shown as a
     * toast, unless [isShowToast] is false (polling).
     */
    fun errorInfoCommon(mContext: BaseActivity, baseView: BaseView, errorInfo: String?, srl: SmartRefreshLayout?, type: Int = 0, isShowToast: Boolean = true) {
        if (type == 1) {
            mContext.showDialogLoading(false)
        }
        if (type == 0 && baseView.emptyLoadingIsVisible()) {
            baseView.showEmptyFailView(errorInfo, R.drawable.ic_no_data)
        } else if (isShowToast) {
            mContext.showToast(errorInfo ?: mContext.getString(R.string.weizhi_cuowu_text))
        }
        srl?.finishRefresh()
        srl?.finishLoadmore()
    }
}
