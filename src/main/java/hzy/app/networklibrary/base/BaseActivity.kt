/*
 * Gives every screen that extends it a shared lifecycle: onCreate registers with the event bus,
 * records whether the activity was restored from saved state, sets the subclass layout, wraps it
 * in an EmptyLayout from getEmptyLayout, sets up the status bar and then calls initView.
 * Subclasses switch the EmptyLayout between loading, empty, error and content through the
 * showEmpty methods, and show a modal loading popup through showDialogLoading. queryDB runs
 * getData on an IO thread, then dealData or dealError on the main thread, and keeps the
 * subscription in a shared CompositeSubscription. onDestroy releases the event bus registration,
 * subscriptions, status bar, keyboard listener and the AppManager entry.
 */
package hzy.app.networklibrary.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast

import com.umeng.socialize.UMShareAPI

import hzy.app.networklibrary.R
import hzy.app.networklibrary.statusbar.ImmersionBar
import hzy.app.networklibrary.statusbar.OnKeyboardListener
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppStatus
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.FootNoDataLayout
import hzy.app.networklibrary.view.LayoutDialogLoading

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : AppCompatActivity(), BaseView {
    lateinit var mContext: BaseActivity
    private var mViewBottom: View? = null
    /**
     * Created on first access and reused afterwards.
     */
    val viewBottom: View
        get() {
            if (mViewBottom == null) {
                mViewBottom = FootNoDataLayout(this)
            }
            return mViewBottom!!
        }

    var pageNum = 1
    var isLastPage = true
    private var mEmptyLayout //空布局提示信息
            : EmptyLayout? = null

    fun emptyLayout(): EmptyLayout? {
        return mEmptyLayout
    }

    //是否显示dialogloading
    private var isShowedDialogLoading = false
    //状态栏设置
    private var immersionBar: ImmersionBar? = null

    fun immersionBar(): ImmersionBar? {
        return immersionBar
    }

    private var keyBoardUtil: KeyBoardUtil? = null

    //返回键
    open fun backLayout(view: View) {
        AppUtil.hideInput(this)
        onBackPressed()
    }

    private var mToast: Toast? = null

    fun toast(): Toast {
        if (mToast == null) {
            mToast = Toast(this)
        }
        return mToast!!
    }

    private var mSubscription //事件注册
            : CompositeSubscription? = null

    /**
     * Created on first use; everything added here is unsubscribed together in onDestroy.
     */
    val subscription: CompositeSubscription
        get() {
            if (mSubscription == null) {
                mSubscription = CompositeSubscription()
            }
            return mSubscription!!
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.show("###" + javaClass.name + "###onCreate-savedInstanceState:" + savedInstanceState, "AppStatus")
        // A non-null bundle means the activity is being recreated from saved state, which is
        // recorded as -1; a fresh start records 1.
        if (savedInstanceState != null) {
            AppStatus.appStatus = -1
        } else {
            AppStatus.appStatus = 1
        }
        // Registration happens before super.onCreate, so it also holds on the early-return path
        // below; onDestroy undoes it.
        EventBusUtil.register(this)
        super.onCreate(savedInstanceState)
        if (AppStatus.appStatus == -1) {
            LogUtil.show("###" + javaClass.name + "###AppStatus.getAppStatus():" + AppStatus.appStatus, "AppStatus")
            // If restartAllAct returns true for a restored activity, onCreate stops here, before
            // mContext, the layout and the empty layout are set, and initView is not called.
            if (restartAllAct()) {
                return
            }
        }
        // Callers can pass false in this extra to skip the status bar setup below.
        val initImmersionBar = intent.getBooleanExtra("initImmersionBar", true)

        LogUtil.show("生命周期-onCreate", this)
        mContext = this
        AppManager.addActivity(this)
        setContentView(getLayoutId())
        // Built only after setContentView; its retry action forwards to this activity's retry().
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), relativeWho)
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseActivity.retry()
            }
        })
        //状态栏设置
        if (initImmersionBar) {
            immersionBar = ImmersionBar.with(this)
            // Dark status bar icons, keyboard handling with an empty listener, a white status bar
            // and fitsSystemWindows, all applied by init().
            mContext.immersionBar?.run {
                statusBarDarkFont(true, 0.2f).keyboardEnable(true)
                        .setOnKeyboardListener(OnKeyboardListener { _, _ -> }).fitsSystemWindows(true).statusBarColor(R.color.white)
                this.init()
            }
        }
        initView()
    }

    abstract fun getEmptyLayout(): View

    abstract fun getLayoutId(): Int

    open fun retry() {

    }

    open val relativeWho: Int
        get() = 1

    /**
     * For one specific package name a login also needs getHasBaseInfo to be non-zero; for any
     * other package a non-empty token and phone are enough. A failed check shows the login prompt.
     */
    fun isLogin(): Boolean {
        return when (packageName) {
            "zalneno.hzy.app" ->
                if (!TextUtils.isEmpty(hzy.app.networklibrary.util.getToken(this)) && !TextUtils.isEmpty(getPhone(this)) && getHasBaseInfo(mContext) != 0) {
                    true
                } else {
                    loginTipToast()
                    false
                }

            else -> if (!TextUtils.isEmpty(hzy.app.networklibrary.util.getToken(this)) && !TextUtils.isEmpty(getPhone(this))) {
                true
            } else {
                loginTipToast()
                false
            }

        }
    }

    /**
     * Same checks as isLogin, but without showing the prompt.
     */
    fun isLoginOnly(): Boolean {
        return when (packageName) {
            "zalneno.hzy.app" ->
                !TextUtils.isEmpty(hzy.app.networklibrary.util.getToken(this)) && !TextUtils.isEmpty(getPhone(this)) && getHasBaseInfo(mContext) != 0
            else -> !TextUtils.isEmpty(hzy.app.networklibrary.util.getToken(this)) && !TextUtils.isEmpty(getPhone(this))


        }
    }


    open fun loginTipToast() {
        mContext.showToast("请先登录")
    }

    open fun showEmptyLoading() {
        mEmptyLayout?.showLoading()
    }

    override fun emptyLoadingIsVisible(): Boolean {
        return mEmptyLayout?.isShowLoading ?: false
    }

    fun emptyContentVisible(): Boolean {
        return mEmptyLayout?.isShowContent ?: false
    }

    /**
     * Switches to content only while the loading view is showing; in any other state this call
     * does nothing.
     */
    override fun showEmptyContentView() {
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * Unlike the content and fail views, this switches regardless of the current state.
     */
    open fun showEmptyNoDataView(noDataText: String = getString(R.string.no_data_text), noDataResource: Int = R.drawable.ic_no_data) {
        mEmptyLayout?.showEmpty(noDataResource, noDataText)
    }

    /**
     * Also only replaces the loading view; a null error falls back to a generic unknown-error
     * string.
     */
    override fun showEmptyFailView(error: String?, failResource: Int) {
        if (emptyLoadingIsVisible()) {
            mEmptyLayout?.showError(failResource, error ?: getString(R.string.weizhi_cuowu_text))
        }
    }

    abstract fun initView()

    override fun onStart() {
        super.onStart()
        LogUtil.show("生命周期-onStart", this)
    }

    override fun onRestart() {
        super.onRestart()
        LogUtil.show("生命周期-onRestart", this)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show("生命周期-onResume", this)
        // Hides any loading popup still open when the screen comes back to the foreground.
        showDialogLoading(false)
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        LogUtil.show("生命周期-onPause", this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.show("生命周期-onStop", this)
    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy, and the loading popup is hidden here as well.
        LogUtil.show("生命周期-onDestroy", this)
        EventBusUtil.unRegister(this)
        mSubscription?.unsubscribe()
        immersionBar?.destroy()
        keyBoardUtil?.removeListener()
        AppManager.clearCurrentActivity(this)
        showDialogLoading(false)
        super.onDestroy()

    }

    /**
     * Gives the class a main-thread subscriber for BaseEvent; it does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseEvent) {

    }

    open fun restartAllAct(): Boolean {
        return false
    }

    private var mLayoutDialogLoading: LayoutDialogLoading? = null
    open fun showKeyBoard(isShow: Boolean, height: Int) {}//软键盘显示

    /**
     * The popup is created on the first show and reused; hiding before it exists does nothing. The
     * remaining arguments only matter when showing.
     */
    fun showDialogLoading(isShowDialogLoading: Boolean, isOutsideTouchable: Boolean = true, isShowProgress: Boolean = false, progress: Int = 0, tipText: String = "") {
        if (isShowDialogLoading) {
            if (mLayoutDialogLoading == null) {
                mLayoutDialogLoading = LayoutDialogLoading(this)
            }
            isShowedDialogLoading = true
            mLayoutDialogLoading?.showDialogLoading(this, isOutsideTouchable, isShowProgress, progress, tipText)
        } else {
            isShowedDialogLoading = false
            mLayoutDialogLoading?.hideDialogLoading()
        }
    }


    /**
     * Null until the loading popup has been shown once.
     */
    fun popWindow(): PopupWindow? {
        return mLayoutDialogLoading?.popWindow()
    }

    open fun requestQQLogin(platformAccount: String, name: String, url: String) {}
    open fun requestWxLogin(platformAccount: String, name: String, url: String) {}


    //获取数据-子线程
    open fun getData(isFirst: Boolean = true) {

    }

    //处理数据-主线程
    open fun dealData(isFirst: Boolean = true) {

    }

    open fun dealError(isFirst: Boolean = true) {

    }

    /**
     * getData runs on an IO thread, then dealData runs on the main thread with the same isFirst;
     * an error in the chain calls dealError instead. The subscription is kept so onDestroy can
     * cancel it.
     */
    fun queryDB(isFirst: Boolean = true) {
        mContext.subscription.add(Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            getData(isFirst)
            subscriber.onNext(isFirst)
            subscriber.onCompleted()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ dealData(isFirst) }) { dealError(isFirst) })
    }

    /**
     * token过期
     */
    open fun tokenInvalid() {

    }

    open fun shareResult() {

    }

    /**
     * Every result is also forwarded to UMShareAPI so the Umeng share SDK can finish flows it
     * started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    //初始化键盘工具类
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        // The keyboard helper is created once; each call adds a listener for the given view, and
        // onDestroy calls removeListener on it.
        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(this, view)
    }

}
