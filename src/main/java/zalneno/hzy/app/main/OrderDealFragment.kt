/*
 * Drives the driver's screen for a single order. It fetches the order by id, and the status the
 * server returns picks one of five stage renderers; each fills the same panel views and wires the
 * left and right action buttons. requestData is the hub: initData, retry, onResume,
 * requestSearchData and a repeating TimerUtil all call it, and each stage renderer cancels and
 * restarts that timer. The parent MainFragment is told where to draw markers and routes, while the
 * AMap track client records the trip through chained asynchronous callbacks: addTrack when no
 * track id is held, then startTrack, then startGather once the service reports it is running.
 * currentOrderStatus, trackId, trackIdDriver and terminalId are shared across these steps, and
 * audio recording is started, paused and stopped alongside the stages.
 */
package zalneno.hzy.app.main

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R

import com.amap.api.track.AMapTrackClient
import com.amap.api.track.TrackParam
import com.amap.api.track.query.model.AddTrackRequest
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper

import hyz.app.gaodemaplibrary.map.MapNaviUtilKotlin
import hyz.app.gaodemaplibrary.map.SimpleOnTrackLifecycleListener
import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hyz.app.gaodemaplibrary.map.TrackUtil

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All state lives in the fields below and in the companion constants. The stage renderers must run
 * on the main thread after initView, because they look up views through getMView()!! and use the
 * timers created there.
 */
class OrderDealFragment() : BaseFragment() {
    /**
     * Gives the base class the root scroll view to use for empty and loading states. getMView() is
     * dereferenced with !!, so this must not be called before the layout is inflated.
     */
    override fun getEmptyLayout(): View {
        return getMView()!!.findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * Pickup and destination are filled only by the sticky HujiaoDaijiaEvent in eventInfo. Every
     * use checks for null, and a missing value just skips markers, routes or navigation.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    private var endAddressEvent: SearchAddressEvent? = null
    /**
     * Trip route length in metres and time in seconds, stored by setDistanceAndTime. getDistanceKm
     * divides by 1000 and getDurationMinute multiplies by 1000, so 12345 shows as 12.345 km. While
     * either value is 0, the stage texts that depend on them are not written.
     */
    private var distance: Int = 0
    private var duration: Int = 0

    /**
     * An empty id turns off every request path: requestData callers check isNotEmpty, and the
     * polling timer cancels itself instead of requesting.
     */
    var orderId: String = ""
    /**
     * Repeating refresh timer built in initView. Each stage renderer cancels it first and restarts
     * it last. requestOrderWait stops it and does not restart it.
     */
    var timerUtilRequest: TimerUtil? = null

    /**
     * Waiting-time timer, driven by ScheduleTimerListener. It is started only by the DengdaiKehu
     * and XingchengJinxingzhong renderers, and only when the order's first driver entry has isWait
     * != 0.
     */
    var timerUtil: TimerUtil? = null
    /**
     * Elapsed waiting time in seconds, shown through FormatTimeUtil.formatTimeMinuteAndSecond. The
     * stage renderers recompute it from the server's waitTime and waitDuration.
     */
    var timeDuration: Int = 0

    /**
     * Reads back the keys written by newInstance. Absent int keys give 0 from getInt, so
     * orderPushId 0 means the order did not come from a push.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            orderType = it.getInt("orderType")
            orderPushId = it.getInt("orderPushId")
            // The !! throws if the arguments hold no "orderId" string, so newInstance is the only
            // supported way to build this fragment.
            orderId = it.getString("orderId")!!
        }
    }

    /**
     * Builds the root layout only when the fragment is already visible. Otherwise
     * setUserVisibleHint builds it the first time the fragment becomes visible, so hidden pager
     * pages do no work.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    /**
     * Returns until the view exists. The isInitRoot check keeps a later visibility change from
     * building the root a second time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
        if (isUserVisible()) {
            if (!isInitRoot())
                initRootLayout()
        }
    }

    /**
     * Sticky and on the main thread, so addresses posted before this fragment subscribed are still
     * delivered. Both fields are overwritten, including with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: HujiaoDaijiaEvent) {
        startAddressEvent = event.startAddressEvent
        endAddressEvent = event.endAddressEvent
    }

    /**
     * Clears all sticky events once the fragment starts, so the addresses already delivered here
     * are not handed to a later subscriber.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Does nothing unless the hosting context is an OrderDealActivity.
     */
    private fun setHeaderTitle(title: String) {
        getMContext().let {
            if (it is OrderDealActivity) {
                it.setHeaderTitle(title)
            }
        }
    }

    /**
     * Same host check as setHeaderTitle. Visibility defaults to View.VISIBLE.
     */
    private fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        getMContext().let {
            if (it is OrderDealActivity) {
                it.setHeaderBotTitle(title, visibility)
            }
        }
    }

    /**
     * The computed height is forwarded only to a MainFragment parent; with any other parent, or
     * none, it is dropped.
     */
    internal fun viewSetAppbarHeight(height: Int) {
        // App bar height = display height minus the panel height, e.g. 1920 - 600 = 1320.
        val appbarHeight = AppUtil.getDisplayH() - height
        getParentFragment()?.let {
            if (it is MainFragment) {
                it.viewSetAppbarHeight(appbarHeight)
            }
        }
    }

    /**
     * The `is` check also rejects a null parent, so the plain let needs no safe call.
     */
    private fun refreshMarkerTitle(addressName: String) {
        getParentFragment().let {
            if (it is MainFragment) {
                it.refreshMarkerTitle(addressName)
            }
        }
    }

    /**
     * Cancelling both timers stops the periodic requestData calls and the waiting counter once the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    /** 等待接单 */
    private fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        // Renders STATUS_DENGDAIJIEDAN. It resets the waiting counter and stops both timers before
        // touching views, so no tick can redraw the panel halfway through. It fills the shared
        // panel, points the parent map at a route from the device to the pickup, and restarts
        // polling at the end.
        val mView = getMView()!!
        timeDuration = 0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        // status records which panel is on screen; setDistanceAndTimeDriver reads it to decide
        // whether to rewrite the tip texts.
        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
                AppUtil.formatPrice(info.orderSum)//收入
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE//显示代驾信息
        // Name fallback: nickname when it is non-empty, otherwise name. The userInfo!! throws if
        // the order carries no user, and every stage renderer repeats this rule.
        mView.findViewById<TextViewApp>(R.id.daijia_text).text =//代驾姓名
                if (info.userInfo!!.nickname.isNullOrEmpty())
                    info.userInfo!!.name
                else
                    info.userInfo!!.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE//拨打电话
        setHeaderTitle("等待接单")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "拒绝接单"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        // The reject listener receives this fragment and the order, so it can call back into the
        // request methods declared internal here.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(
                RejectOrderClickListener(this, info)
        )
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "确认接单"
        // Draws a route from the current device location, with an empty name, to the pickup. It
        // runs only when the parent is a MainFragment and a pickup address has arrived.
        getParentFragment().let { parent ->
            if (parent is MainFragment) {
                startAddressEvent?.let {
                    val myStartAddressEvent = SearchAddressEvent()
                    myStartAddressEvent.addressName = ""
                    myStartAddressEvent.latitude = getLatitude(getMContext())
                    myStartAddressEvent.longitude = getLongitude(getMContext())
                    parent.initDriverRoute(myStartAddressEvent, it, false, false, true)
                }
            }
        }
        // Accept path: when the fragment was opened for a push (orderPushId != 0), the push record
        // is updated to ORDER_PUSH_STATUS_YITONGGUO. Otherwise the order goes straight to
        // STATUS_QIANWANGCHUFADI, passed as both the requested and the follow-up status.
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (orderPushId != 0)
                    requestUpdateOrderStatusPush(info, Constant.ORDER_PUSH_STATUS_YITONGGUO)
                else
                    requestUpdateOrderStatus(info, STATUS_QIANWANGCHUFADI, STATUS_QIANWANGCHUFADI)
            }
        })
        // Restarts polling with requestDuration (10000L) for both timer arguments, so the next
        // server status can move the screen to another stage.
        timerUtilRequest?.startTimer(getMContext(), requestDuration, requestDuration)
        setIsDisAllowAutoLocation(true)
    }

    /**
     * Renders STATUS_QIANWANGCHUFADI. Because requestData stores currentOrderStatus before calling
     * here, startTrack sees this status and starts the track service. startRecord starts audio
     * only if the recorder is idle or stopped, so repeated polls do not restart it.
     */
    fun initViewTypeQianwangchufadi(info: OrderInfoBean) {
        val mView = getMView()!!
        startRecord(info)
        startTrack()
        timeDuration = 0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()
        status = STATUS_QIANWANGCHUFADI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
                AppUtil.formatPrice(info.orderSum)//收入
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE//显示代驾信息
        mView.findViewById<TextViewApp>(R.id.daijia_text).text =//代驾姓名
                if (info.userInfo!!.nickname.isNullOrEmpty())
                    info.userInfo!!.name
                else
                    info.userInfo!!.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE//拨打电话
        setHeaderTitle("前往出发地")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始导航"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        // Left action starts navigation from the device to the pickup. With no pickup the click
        // does nothing. A latitude of exactly 0.0 is treated as having no location fix, and only a
        // toast is shown.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                startAddressEvent?.let {
                    if (getLatitude(getMContext()) == 0.0) {
                        getMContext().showToast("定位失败，无法导航")
                        return
                    }
                    val myStartAddressEvent = SearchAddressEvent()
                    myStartAddressEvent.latitude = getLatitude(getMContext())
                    myStartAddressEvent.longitude = getLongitude(getMContext())
                    myStartAddressEvent.addressName = "我的位置"
                    MapNaviUtilKotlin.startNavi(
                            getMContext(), myStartAddressEvent, startAddressEvent!!
                    )
                }
            }
        })
        // Same navigation as the left action, but every failure is reported. A missing pickup and
        // a missing fix each get their own toast.
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (startAddressEvent != null) {
                    if (getLatitude(getMContext()) != 0.0) {
                        val myStartAddressEvent = SearchAddressEvent()
                        myStartAddressEvent.latitude = getLatitude(getMContext())
                        myStartAddressEvent.longitude = getLongitude(getMContext())
                        myStartAddressEvent.addressName = "我的位置"
                        MapNaviUtilKotlin.startNavi(
                                getMContext(), myStartAddressEvent, startAddressEvent!!
                        )
                    } else {
                        getMContext().showToast("定位失败，无法导航")
                    }
                } else {
                    getMContext().showToast("获取起点失败，无法导航")
                }
            }
        })
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达出发地"
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(
                StartNavigationClickListener(this, info)
        )
        timerUtilRequest?.startTimer(getMContext(), requestDuration, requestDuration)
        setIsDisAllowAutoLocation(true)
        // The first pass draws the route with zoom-to-span enabled, then clears both flags, so
        // later polls do not zoom again. The second block runs on every render with the same
        // arguments as the DENGDAIJIEDAN route, so on the first render both calls happen.
        getParentFragment().let { parent ->
            if (isFirstDrawDriveRoute && parent is MainFragment) {
                startAddressEvent?.let {
                    val myStartAddressEvent = SearchAddressEvent()
                    myStartAddressEvent.addressName = ""
                    myStartAddressEvent.latitude = getLatitude(getMContext())
                    myStartAddressEvent.longitude = getLongitude(getMContext())
                    parent.initDriverRoute(
                            myStartAddressEvent,
                            it,
                            true,
                            isDriveRouteZoomToSpan
                    )
                    // Both flags are cleared only when a pickup exists. Without one, the
                    // first-draw branch is retried on the next poll.
                    isDriveRouteZoomToSpan = false
                    isFirstDrawDriveRoute = false
                }
            }
            if (parent is MainFragment) {
                startAddressEvent?.let {
                    val myStartAddressEvent = SearchAddressEvent()
                    myStartAddressEvent.addressName = ""
                    myStartAddressEvent.latitude = getLatitude(getMContext())
                    myStartAddressEvent.longitude = getLongitude(getMContext())
                    parent.initDriverRoute(
                            myStartAddressEvent,
                            it,
                            false,
                            false,
                            true
                    )
                }
            }
        }
    }

    /**
     * Sends only the track ids for this order. The status slot is passed as null, and an id of
     * null or 0 is also sent as null. For example, trackIdDriver 55 with trackId 0 sends (orderId,
     * null, 55, null).
     */
    private fun requestUpdateOrderTrackId(orderStatus: Int, trackIdDriver: Long?, trackId: Long?) {
        val observable = BaseRequestUtil.httpApi.updateOrderStatus(
                orderId,
                null,
                if (trackIdDriver == null || trackIdDriver == 0L) null else trackIdDriver,
                if (trackId == null || trackId == 0L) null else trackId
        )
        BaseRequestUtil.requestApiString(
                observable, getMContext(),
                this,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDealFragment, null, 1)
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDealFragment, errorInfo, null, 1)
                    }
                }
        )
    }

    /**
     * Shows a loading dialog, then asks the server to set info.id to orderStatus. The reply, and
     * toStatus, go to RequestUpdateOrderStatusObserver, which handles what follows.
     */
    internal fun requestUpdateOrderStatus(info: OrderInfoBean, orderStatus: Int, toStatus: Int) {
        getMContext().showDialogLoading(true)
        val observable =
            BaseRequestUtil.httpApi.updateOrderStatus(
                    info.id,
                    orderStatus
            )
        BaseRequestUtil.requestApiString(
                observable, getMContext(),
                this,
                RequestUpdateOrderStatusObserver(this, orderStatus, toStatus, info, getMContext())
        )
    }

    /**
     * Polling is stopped before the wait request so a refresh cannot redraw the panel while the
     * wait state is changing. This method does not restart it.
     */
    internal fun requestOrderWait(info: OrderInfoBean, isWait: Int, waitDuration: Int) {
        getMContext().showDialogLoading(true)
        timerUtilRequest?.cancelTime()
        val observable =
            BaseRequestUtil.httpApi.orderWait(
                    info.id,
                    isWait,//1开始等待,0结束等待
                    waitDuration
            )
        BaseRequestUtil.requestApiString(
                observable, getMContext(),
                this,
                RequestOrderWaitObserver(this, isWait, info, getMContext())
        )
    }

    /**
     * Updates the push record named by orderPushId, not the order itself. The result goes to
     * RequestUpdateOrderStatusPushObserver together with the order.
     */
    internal fun requestUpdateOrderStatusPush(info: OrderInfoBean, orderStatusPush: Int) {
        getMContext().showDialogLoading(true)
        val observable =
                BaseRequestUtil.httpApi.updateOrderStatusPush(orderPushId, orderStatusPush)
        BaseRequestUtil.requestApiString(
                observable, getMContext(),
                this,
                RequestUpdateOrderStatusPushObserver(this, orderStatusPush, info, getMContext())
        )
    }

    /**
     * Renders STATUS_DENGDAIKEHU. Audio recording continues, but startTrack is not called here;
     * requestData calls stopCaiji for this status first. A voice prompt plays only when
     * isPlayVoice is true.
     */
    fun initViewTypeDengdaiKehu(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        val mView = getMView()!!
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(getMContext().applicationContext, true, 5, true)
        }
        startRecord(info)
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        status = STATUS_DENGDAIKEHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
                AppUtil.formatPrice(info.orderSum)//收入
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE//显示代驾信息
        mView.findViewById<TextViewApp>(R.id.daijia_text).text =//代驾姓名
                if (info.userInfo!!.nickname.isNullOrEmpty())
                    info.userInfo!!.name
                else
                    info.userInfo!!.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE//拨打电话
        setHeaderTitle("等待客户")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        if (info.orderDriverList.isNotEmpty()) {
            val bean = info.orderDriverList[0]
            // Waiting seconds = seconds since the current wait began plus the seconds stored
            // before it. Example: now − waitTime = 90,500 ms gives 90 after the Int cut, and
            // waitDuration 120 makes 210. When waitTime is 0, only waitDuration is used.
            timeDuration =
                    if (bean.waitTime != 0L) ((System.currentTimeMillis() - bean.waitTime) / 1000f).toInt() + bean.waitDuration.toInt()
                    else bean.waitDuration.toInt()

            // A non-zero isWait means a wait is running: the icon is selected, the label becomes
            // the pause text and the counting timer starts. Otherwise the icon is cleared and the
            // label invites starting a wait.
            if (bean.isWait != 0) {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                timerUtil?.startTimer(getMContext(), 0)
            } else {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        } else {
            // With no driver entries, waiting restarts from zero in the not-waiting state.
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(
                WaitClickListener(
                        mView, this, isPlayVoice, info
                )
        )
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已接到客户，开始行程"

        // Trip length and time are written only after setDistanceAndTime has supplied both values
        // non-zero. When orderDetail.duration > 0, the right tip also appends that duration
        // formatted with AppUtil.formatPrice.
        if (distance != 0 && duration != 0) {
            if (info.orderDetail.duration > 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达" +
                                "  已等待" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
            } else {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
            }
        }
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(
                ArriveClickListener(
                        this@OrderDealFragment, isPlayVoice, info
                )
        )
        timerUtilRequest?.startTimer(getMContext(), requestDuration, requestDuration)
        setIsDisAllowAutoLocation(true)

        // Shared with the XingchengJinxingzhong renderer: whichever renders first clears the
        // parent's overlay and marker motion and draws pickup→destination once. The flag is
        // cleared only when both addresses exist, so a missing address makes later polls try
        // again.
        getParentFragment().let { parent ->
            if (isFirstDrawDriverRouteXcz && parent is MainFragment) {
                parent.removeDriveRouteOverLay()
                parent.resetMarkerMove()
                if (startAddressEvent != null && endAddressEvent != null) {
                    parent.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }
        }
    }

    /**
     * Forwards the auto-location switch to a MainFragment parent; every stage renderer passes
     * true.
     */
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        val parent = getParentFragment()
        if (parent is MainFragment) {
            parent.setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * Renders STATUS_XINGCHENGJINXINGZHONG. Audio and tracking run, and the nav icon now targets
     * the destination. Unlike the earlier stages, the trip texts come from orderDetail.distance
     * and orderDetail.duration, formatted as-is rather than from the stored route values.
     */
    fun initViewTypeXingchengJinxingzhong(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        val mView = getMView()!!
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(getMContext().applicationContext, true, 6, true)
        }
        startRecord(info)
        startTrack()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        status = STATUS_XINGCHENGJINXINGZHONG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
                AppUtil.formatPrice(info.orderSum)//收入
        if (info.orderDriverList.isNotEmpty()) {

        }
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE//显示代驾信息
        mView.findViewById<TextViewApp>(R.id.daijia_text).text =
                //代驾姓名
                if (info.userInfo!!.nickname.isNullOrEmpty())
                    info.userInfo!!.name
                else
                    info.userInfo!!.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE//拨打电话
        setHeaderTitle("出行进行中")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE//导航
        // Navigation to the destination needs both a destination and a non-zero latitude fix; each
        // missing piece gets its own toast.
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (endAddressEvent != null) {
                    if (getLatitude(getMContext()) != 0.0) {
                        val myStartAddressEvent = SearchAddressEvent()
                        myStartAddressEvent.latitude = getLatitude(getMContext())
                        myStartAddressEvent.longitude = getLongitude(getMContext())
                        myStartAddressEvent.addressName = "我的位置"
                        MapNaviUtilKotlin.startNavi(
                                getMContext(), myStartAddressEvent, endAddressEvent!!
                        )
                    } else {
                        getMContext().showToast("定位失败，无法导航")
                    }
                } else {
                    getMContext().showToast("目的地获取失败，无法导航")
                }
            }
        })
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        if (info.orderDriverList.isNotEmpty()) {
            val bean = info.orderDriverList[0]
            // Same waiting-time formula as the DengdaiKehu renderer. Example: waitTime 0 with
            // waitDuration 45 gives 45 seconds.
            timeDuration =
                    if (bean.waitTime != 0L) ((System.currentTimeMillis() - bean.waitTime) / 1000f).toInt() + bean.waitDuration.toInt()
                    else bean.waitDuration.toInt()
            if (bean.isWait != 0) {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                timerUtil?.startTimer(getMContext(), 0)
            } else {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        } else {
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        // TravelClickListener takes the root view, this fragment, the voice flag and the order.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(
                TravelClickListener(
                        mView, this, isPlayVoice, info
                )
        )
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达目的地"
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "已行驶" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(
                        info.orderDetail.duration
                ) + "分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                "已行驶" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(
                        info.orderDetail.duration
                ) + "分钟"
        // The right action gets FinishTripClickListener with the same fragment, voice flag and
        // order.
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(
                FinishTripClickListener(
                        this@OrderDealFragment, isPlayVoice, info
                )
        )
        timerUtilRequest?.startTimer(getMContext(), requestDuration, requestDuration)
        setIsDisAllowAutoLocation(true)
        getParentFragment().let { parent ->
            if (isFirstDrawDriverRouteXcz && parent is MainFragment) {
                parent.removeDriveRouteOverLay()
                parent.resetMarkerMove()
                if (startAddressEvent != null && endAddressEvent != null) {
                    parent.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    isFirstDrawDriverRouteXcz = false
                }
            }
        }
    }

    /**
     * Renders STATUS_XINGCHENGWANCHENG. It stops the recorder, then the track service and
     * gathering, and cancels both timers. Polling is restarted at the end, so the screen keeps
     * refreshing until the server reports status 10 or cancellation, which finishes the activity.
     */
    fun initViewTypeXingchengWancheng(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        val mView = getMView()!!
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(getMContext().applicationContext, true, 7, true)
        }
        // stopRecord posts the record event with request = true before stopping; pauseRecord and
        // resumeRecord leave request unset.
        stopRecord(info)
        stopTrackService()
        stopGather()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        status = STATUS_XINGCHENGWANCHENG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text =
                AppUtil.formatPrice(info.orderSum)//收入
        if (info.orderDriverList.isNotEmpty()) {

        }
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE//显示代驾信息
        mView.findViewById<TextViewApp>(R.id.daijia_text).text =
                //代驾姓名
                if (info.userInfo!!.nickname.isNullOrEmpty())
                    info.userInfo!!.name
                else
                    info.userInfo!!.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE//拨打电话
        setHeaderTitle("出行完成")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "线下支付"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        // The total is the order sum formatted with AppUtil.formatPriceWithRmb.
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                "总费用" + AppUtil.formatPriceWithRmb(info.orderSum)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(
                OfflinePayConfirmClickListener(
                        this@OrderDealFragment, isPlayVoice, info
                )
        )
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达，提醒支付出行费"
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                "全程" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(
                        info.orderDetail.duration
                ) + "分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                "全程" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(
                        info.orderDetail.duration
                ) + "分钟"
        // ArrivalReminderClickListener gets this fragment, the voice flag and the order.
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(
                ArrivalReminderClickListener(
                        this@OrderDealFragment, isPlayVoice, info
                )
        )
        timerUtilRequest?.startTimer(getMContext(), requestDuration, requestDuration)
        setIsDisAllowAutoLocation(true)
    }

    /**
     * Must run before any stage renderer. It creates the track client and both timers, which the
     * renderers reach only through safe calls, so a render before this point starts no timers.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        initMapTrackClient()
        timerUtil = TimerUtil(ScheduleTimerListener(mView, this))
        // Polling tick: it requests the order again, or cancels itself when there is no order id,
        // so an empty id never reaches the server.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (orderId.isNotEmpty()) {
                    requestData()
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }
        })
        // Posted so LayoutPostRunnable runs after the panel has been laid out and has a measured
        // size.
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)!!.post(LayoutPostRunnable(mView, this))
        // Posted to run after layout. It places the start and end markers and the full route on a
        // MainFragment parent, using whatever addresses the sticky event has supplied by then.
        mView.findViewById<NestedScrollView>(R.id.root_layout)!!.post(object : Runnable {
            override fun run() {
                getParentFragment().let { parent ->
                    if (parent is MainFragment) {
                        startAddressEvent?.let {
                            parent.setMapMarkerStart(
                                    startAddressEvent!!.latitude,
                                    startAddressEvent!!.longitude
                            )
                        }
                        endAddressEvent?.let {
                            parent.setMapMarkerEnd(endAddressEvent!!.latitude, endAddressEvent!!.longitude)
                        }
                        if (startAddressEvent != null && endAddressEvent != null) {
                            parent.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                        }
                    }
                }
            }
        })

        // Copied into locals so Kotlin can smart-cast them; the mutable properties could change
        // between the null check and the use.
        val startAddressEventTmp = startAddressEvent
        val endAddressEventTmp = endAddressEvent
        if (startAddressEventTmp != null) {
            val startText = startAddressEventTmp.addressName
            // The sentence embeds the start address. AppUtil.putStrSearch receives the address,
            // the full sentence, R.color.main_color and true.
            val textStart = "将在 $startText 出发"
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text =
                    AppUtil.putStrSearch(
                            getMContext(),
                            startText,
                            textStart,
                            R.color.main_color,
                            true
                    )
        }
        // Without a destination, the whole destination row is hidden instead of showing an empty
        // name.
        if (endAddressEventTmp != null) {
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text =
                    endAddressEventTmp.addressName
        } else {
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
        }
        // Opens the fee screen with the current route distance and duration fields, which are
        // still 0 until setDistanceAndTime has run.
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                PriceShowActivity.newInstance(
                        getMContext(),
                        PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,//行程费用
                        orderId,
                        "出行费用",
                        distance,
                        duration,
                        0
                )
            }
        })
    }

    /**
     * Refreshes only once the root layout exists and an order id is set.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        if (orderId.isNotEmpty()) {
            requestData()
        }
    }

    /**
     * Shows the empty-state loading view before the first request; the polling path does not.
     */
    override fun initData() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Same as initData: shows loading and requests again when an order id is present.
     */
    override fun retry() {
        if (orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * The first onResume is skipped and only clears this flag, because loading is already handled
     * elsewhere on first entry. Later resumes refresh, or stop polling when there is no order.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {//第一次进入不用查询了
            if (orderId.isNotEmpty()) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }

    /**
     * Asks for microphone and external-storage permission on each call. On grant, it posts the
     * order id to MainActivity, then starts recording only from IDLE or STOP, so a recording
     * already running or paused is left alone. Both denial callbacks show the same settings
     * dialog.
     */
    private fun startRecord(info: OrderInfoBean) {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(permissionName: String) {

                // Posted even when the recorder is already running, so the receiver learns the
                // order id on every stage render.
                EventBusUtil.post(MainActivity.RecordOrderEvent().apply {
                    orderId = info.id
                })

                val manager = RecordManager.getInstance()
                if (manager.state != RecordHelper.RecordState.IDLE &&
                        manager.state != RecordHelper.RecordState.STOP
                ) {
                    return
                }
                RecordManager.getInstance().start()
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                        getMContext(),
                        "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                        getMContext(),
                        "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                )
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Posts the order id first, then pauses the shared RecordManager instance.
     */
    internal fun pauseRecord(info: OrderInfoBean) {
        EventBusUtil.post(MainActivity.RecordOrderEvent().apply {
            orderId = info.id
        })
        RecordManager.getInstance().pause()
    }

    /**
     * Posts the order id first, then resumes the shared RecordManager instance.
     */
    internal fun resumeRecord(info: OrderInfoBean) {
        EventBusUtil.post(MainActivity.RecordOrderEvent().apply {
            orderId = info.id
        })
        RecordManager.getInstance().resume()
    }

    private fun stopRecord(info: OrderInfoBean) {
        EventBusUtil.post(MainActivity.RecordOrderEvent().apply {
            orderId = info.id
            request = true
        })
        RecordManager.getInstance().stop()
    }

    /**
     * Fetches the order and dispatches on info.status. currentOrderStatus is stored before
     * initViewData and the stage renderer run, because startTrack and the isDaidadao checks read
     * it. A null payload only runs the common success handling. A status outside the listed cases
     * re-binds the contact views but leaves the panel as it was.
     */
    internal fun requestData() {
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.orderInfo(orderId),
                getMContext(),
                this,
                object : HttpObserver<OrderInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<OrderInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderDealFragment, null)
                        val info = t.data
                        info?.let {
                            currentOrderStatus = info.status
                            initViewData(info)
                            when (info.status) {
                                STATUS_DENGDAIJIEDAN -> {//等待接单
                                    // Stages without live tracking stop gathering and the track
                                    // service before rendering.
                                    stopCaiji()
                                    initViewTypeDengdaijiedan(info)
                                }
                                STATUS_QIANWANGCHUFADI -> {//前往出发地
                                    // A locally held driver track id wins over the server's.
                                    // Example: local 0 with server 55 becomes 55; local 77 stays
                                    // 77 whatever the server sends.
                                    trackIdDriver = if (trackIdDriver == 0L) info.trackIdDriver else trackIdDriver
                                    initViewTypeQianwangchufadi(info)
                                }
                                STATUS_DENGDAIKEHU -> {//等待客户
                                    stopCaiji()
                                    initViewTypeDengdaiKehu(info)
                                }
                                STATUS_XINGCHENGJINXINGZHONG -> {//行程进行中
                                    // Same rule for the trip track id: the server value is taken
                                    // only while the local id is still 0.
                                    trackId = if (trackId == 0L) info.trackId else trackId
                                    initViewTypeXingchengJinxingzhong(info)
                                }
                                STATUS_XINGCHENGWANCHENG -> {//行程完成
                                    stopCaiji()
                                    initViewTypeXingchengWancheng(info)
                                }
                                // Status 10 ends this screen: tracking stops, the detail activity
                                // opens, and the host activity finishes.
                                STATUS_XIANJINZHIFU_WANCHENG -> {//现金支付完成
                                    stopCaiji()
                                    DaijiaDetailActivity.newInstance(getMContext(), orderId)
                                    getMContext().finish()
                                }
                                // A cancelled order also stops tracking, shows a toast and moves
                                // to the detail screen.
                                Constant.ORDER_STATUS_YIQUXIAO -> {//已取消
                                    stopCaiji()
                                    getMContext().showToast("出行已取消")
                                    DaijiaDetailActivity.newInstance(getMContext(), orderId)
                                    getMContext().finish()
                                }
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderDealFragment, errorInfo, null)
                    }
                }
        )
    }

    /**
     * Metres to kilometres, e.g. 5300 → 5.3, then formatted by AppUtil.formatPrice.
     */
    private fun getDistanceKm(distance: Int): String {
        return AppUtil.formatPrice(distance.toDouble() / 1000)
    }

    /**
     * Seconds to milliseconds for FormatTimeUtil.getMinuteByMs, e.g. 600 → 600000. The product is
     * an Int, so values above 2,147,483 seconds overflow before conversion.
     */
    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * Always stores the route values, but writes the two tip texts only while they are empty, so
     * text a stage renderer already set is kept. Returns early before the root layout exists.
     */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        if (!isInitRoot()) {
            return
        }
        this.distance = distance
        this.duration = duration
        if ((getMView()!!.findViewById<View>(R.id.daijia_tip_text) as TextViewApp).text == null
                || (getMView()!!.findViewById<View>(R.id.daijia_tip_text) as TextViewApp).text.isNullOrEmpty()) {
            (getMView()!!.findViewById<View>(R.id.daijia_tip_text) as TextViewApp).text =
                    "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
        }
        if ((getMView()!!.findViewById<View>(R.id.action_tip_text_right) as TextViewApp).text == null
                || (getMView()!!.findViewById<View>(R.id.action_tip_text_right) as TextViewApp).text.isNullOrEmpty()) {
            (getMView()!!.findViewById<View>(R.id.action_tip_text_right) as TextViewApp).text =
                    "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
        }
        LogUtil.show("distance:$distance  duration:$duration", "route")
    }

    /**
     * Shows the driver's distance to the pickup, and does so only in the first two stages. The
     * arguments are not stored. The left tip is rewritten from the stored trip values only when
     * both are non-zero.
     */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        if (!isInitRoot()) {
            return
        }
        if (status == STATUS_DENGDAIJIEDAN || status == STATUS_QIANWANGCHUFADI) {
            if (this.distance != 0 && this.duration != 0) {
                (getMView()!!.findViewById<View>(R.id.daijia_tip_text) as TextViewApp).text =
                        "全程" + getDistanceKm(this.distance) + "公里，预计" + getDurationMinute(this.duration) + "分钟到达"
            }
            (getMView()!!.findViewById<View>(R.id.action_tip_text_right) as TextViewApp).text =
                    "距离我的位置" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
        }
        LogUtil.show("distance:$distance  duration:$duration", "route")
    }

    /**
     * Installs YuliuShoujiClickListener as the default click handler, and each order type except
     * the appointment type replaces it. The contact number is the phone when it is non-empty,
     * otherwise the account. The call button always dials the ordering user, even for the DAIJIAO
     * type, whose own row dials orderDetail.tel.
     */
    private fun initViewData(info: OrderInfoBean) {
        getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(YuliuShoujiClickListener)
        getMView()!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)!!.visibility = View.VISIBLE
        when (info.type) {
            Constant.ORDER_TYPE_DAIJIADAN_SHISHI -> {//实时单
                getMView()!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)!!.text = "实时单"
                val account =
                        if (info.userInfo!!.phone.isNullOrEmpty()) info.userInfo!!.account else info.userInfo!!.phone
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "客户手机号：$account"
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                        .setOnClickListener(CallPhoneClickListener(account, this, info))
            }
            Constant.ORDER_TYPE_DAIJIADAN_YUYUE -> {//预约单
                getMView()!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)!!.text = "预约单"
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
            }
            Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO -> {//代叫单
                getMView()!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)!!.text = "代叫单"
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "乘客信息：" + info.orderDetail.tel + " " + info.orderDetail.name
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) return
                                AppUtil.callPhoneToActivity(getMContext(), info.orderDetail.tel)
                            }
                        })
            }
            else -> {//打车单
                getMView()!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz)!!.text = "打车单"
                val account =
                        if (info.userInfo!!.phone.isNullOrEmpty()) info.userInfo!!.account else info.userInfo!!.phone
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text =
                        "客户手机号：$account"
                getMView()!!.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                        .setOnClickListener(CallPhoneOtherClickListener(account, this, info))
            }
        }
        getMView()!!.findViewById<TextViewApp>(R.id.bodahaoma)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                val account =
                        if (info.userInfo!!.phone.isNullOrEmpty()) info.userInfo!!.account else info.userInfo!!.phone
                AppUtil.callPhoneToActivity(getMContext(), account)
            }
        })
    }

    /**
     * Creates the track client once; later calls keep the existing instance.
     */
    private fun initMapTrackClient() {
        if (aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(getMContext())
        }
    }

    /**
     * Reads currentOrderStatus, the server status from the last poll, not the status field of the
     * panel on screen.
     */
    internal fun isDaidadaoChufadi(): Boolean {
        return currentOrderStatus == STATUS_QIANWANGCHUFADI
    }

    /**
     * True only while the server reports STATUS_XINGCHENGJINXINGZHONG.
     */
    private fun isDaidadaoMudidi(): Boolean {
        return currentOrderStatus == STATUS_XINGCHENGJINXINGZHONG
    }

    /** 前往出发地或目的地时轨迹上报 */
    private fun startTrack() {
        // Reads currentOrderStatus, so it must run after requestData has stored the new status; in
        // any other status nothing is started.
        if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
            startTrackService()
        }
    }

    private fun startTrackService() {
        // The terminal is looked up by user id; TrackServiceListener continues from the
        // result.
        aMapTrackClient?.queryTerminal(
                QueryTerminalRequest(
                        Constant.SERVICE_ID,
                        getUserId(getMContext()).toString()
                ), TrackServiceListener(this)
        )
    }

    /**
     * Stops gathering before the service, the reverse of the start order.
     */
    internal fun stopCaiji() {
        stopGather()
        stopTrackService()
    }

    /**
     * Restarts tracking for the current stage. The driver track id is used while going to the
     * pickup, and the trip track id otherwise. A held id is reused and reported to the server;
     * with id 0, addTrack first creates one. terminalId must already be set, since every
     * TrackParam and AddTrackRequest is built from it.
     */
    internal fun startTrackServiceAndAddTrack() {
        stopCaiji()
        if (uploadToTrack) {
            val stageTrackId = if (isDaidadaoChufadi()) trackIdDriver else trackId
            if (stageTrackId != 0L) {
                LogUtil.show(
                        "startTrackServiceAndAddTrack，trackId != 0L  trackId:$stageTrackId",
                        TAG
                )
                val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
                // On API 26 and above, the tracking service is given a notification built on a
                // notification channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O/*create notification channel first if target>=26 !*/) {
                    trackParam.notification = createNotification()
                }
                aMapTrackClient?.startTrack(trackParam, onTrackListener)
                if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
                    // The id goes in the slot for its stage and the other slot is null;
                    // requestUpdateOrderTrackId also turns any 0 into null.
                    requestUpdateOrderTrackId(
                            currentOrderStatus, if (isDaidadaoChufadi()) stageTrackId else null,
                            if (isDaidadaoMudidi()) stageTrackId else null
                    )
                }
            } else {
                aMapTrackClient?.addTrack(
                        AddTrackRequest(
                                Constant.SERVICE_ID,
                                terminalId
                        ), object : SimpleOnTrackListener() {
                    // A null response is ignored. A failed one is only logged, so no track is
                    // created and tracking does not start until this method runs again.
                    override fun onAddTrackCallback(response: AddTrackResponse?) {
                        if (response == null) {
                            return
                        }
                        if (response.isSuccess) {
                            if (isDaidadaoChufadi()) {
                                // The new track id is stored in the stage's field so later calls
                                // reuse it instead of creating another track.
                                trackIdDriver = response.trid
                            } else {
                                trackId = response.trid
                            }
                            val currentTrackId =
                                    if (isDaidadaoChufadi()) trackIdDriver else trackId
                            LogUtil.show(
                                    "startTrackServiceAndAddTrack，trackId == 0L  addTrack  trackId:$currentTrackId",
                                    TAG
                            )
                            if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
                                requestUpdateOrderTrackId(
                                        currentOrderStatus,
                                        if (isDaidadaoChufadi()) currentTrackId else null,
                                        if (isDaidadaoMudidi()) currentTrackId else null
                                )
                            }

                            val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O/*create notification channel first if target>=26 !*/) {
                                trackParam.notification = createNotification()
                            }
                            aMapTrackClient?.startTrack(trackParam, onTrackListener)
                        } else {
                            LogUtil.show("网络请求失败，" + response.errorMsg, TAG)
                        }
                    }
                })
            }
        } else {
            // This branch starts the service without creating or reporting a track id.
            val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O/*create notification channel first if target>=26 !*/) {
                trackParam.notification = createNotification()
            }
            aMapTrackClient?.startTrack(trackParam, onTrackListener)
        }
    }

    /**
     * Gathering is started only after the service has reported itself running, and the track id is
     * set on the client before the request is made.
     */
    private fun startGather(trackId: Long) {
        if (isServiceRunning) {
            aMapTrackClient?.setTrackId(trackId)
            aMapTrackClient?.startGather(onTrackListener)
        }
    }

    /**
     * Stops the service bound to the current terminalId; onStopTrackCallback clears both running
     * flags on success.
     */
    private fun stopTrackService() {
        aMapTrackClient?.stopTrack(
                TrackParam(
                        Constant.SERVICE_ID,
                        terminalId
                ), onTrackListener
        )
    }

    /**
     * Stops location gathering; onStopGatherCallback clears isGatherRunning on success.
     */
    private fun stopGather() {
        aMapTrackClient?.stopGather(onTrackListener)
    }

    /**
     * Channel id and name for the tracking service's notification, used together on API 26 and
     * above.
     */
    private val CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_TRACK"
    private val CHANNEL_NAME_SERVICE_RUNNING = "CHANNEL_NAME_SERVICE_TRACK"

    /** 轨迹服务前台运行时的通知 */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotification(): Notification? {
        // Returns null when no NotificationManager is available, so startTrack then runs without a
        // notification.
        val notificationManager =
                getMContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel creation errors are printed and swallowed, so the notification is still
            // built.
            try {
                notificationManager.createNotificationChannel(
                        NotificationChannel(
                                CHANNEL_ID_SERVICE_RUNNING,
                                CHANNEL_NAME_SERVICE_RUNNING,
                                NotificationManager.IMPORTANCE_HIGH
                        )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val builder = NotificationCompat.Builder(getMContext().applicationContext, CHANNEL_ID_SERVICE_RUNNING)
        // The launch target is resolved by name as the package name plus ".MainActivity".
        // Class.forName throws if no such class exists, and this call is outside the try.
        val mainActivityClass = Class.forName(getMContext().packageName + ".MainActivity")
        val intent = Intent(getMContext(), mainActivityClass)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The notification reopens that activity with NEW_TASK and CLEAR_TOP, and stays on screen
        // because auto-cancel is off.
        builder.setContentIntent(PendingIntent.getActivity(getMContext(), 0, intent, 0))
                .setContentTitle(resources.getString(R.string.app_name) + "运行中")
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                .setAutoCancel(false)
        return builder.build()
    }

    /**
     * One listener shared by startTrack, stopTrack, startGather and stopGather. It keeps
     * isServiceRunning and isGatherRunning in step with the SDK callbacks, and it chains gathering
     * onto a successful service start.
     */
    private val onTrackListener = object : SimpleOnTrackLifecycleListener() {
        override fun onBindServiceCallback(status: Int, msg: String?) {
            Log.w(TAG, "onBindServiceCallback, status: $status, msg: $msg")
        }

        // The branches log 2005 and 2006 as a successful start and 2007 as already started. All
        // three mark the service running and start gathering with the stage's track id; any other
        // code is only logged.
        override fun onStartTrackCallback(status: Int, msg: String?) {
            when (status) {
                2005, 2006 -> {
                    LogUtil.show("启动服务成功", TAG)
                    isServiceRunning = true
                    startGather(if (!isDaidadaoChufadi()) trackId else trackIdDriver)
                }
                2007 -> {
                    LogUtil.show("服务已经启动", TAG)
                    isServiceRunning = true
                    startGather(if (!isDaidadaoChufadi()) trackId else trackIdDriver)
                }
                else -> LogUtil.show(
                        "error onStartTrackCallback, status: $status, msg: $msg",
                        TAG
                )
            }
        }

        // The branches log 2010 as gathering started and 2009 as already gathering; both set
        // isGatherRunning.
        override fun onStartGatherCallback(status: Int, msg: String?) {
            when (status) {
                2010 -> {
                    LogUtil.show("定位采集开启成功", TAG)
                    isGatherRunning = true
                }
                2009 -> {
                    LogUtil.show("定位采集已经开启", TAG)
                    isGatherRunning = true
                }
                else -> LogUtil.show(
                        "error onStartGatherCallback, status: $status, msg: $msg",
                        TAG
                )
            }
        }

        // Only 2013 clears the gather flag; any other code leaves it set and is logged.
        override fun onStopGatherCallback(status: Int, msg: String?) {
            if (status == 2013) {
                LogUtil.show("定位采集停止成功", TAG)
                isGatherRunning = false
            } else {
                LogUtil.show(
                        "error onStopGatherCallback, status: $status, msg: $msg",
                        TAG
                )
            }
        }

        // 2014 clears both flags, because gathering cannot continue once the service has stopped.
        override fun onStopTrackCallback(status: Int, msg: String?) {
            if (status == 2014) {
                LogUtil.show("停止服务成功", TAG)
                isServiceRunning = false
                isGatherRunning = false
            } else {
                LogUtil.show(
                        "error onStopTrackCallback, status: $status, msg: $msg",
                        TAG
                )
            }
        }
    }

    /**
     * Created lazily by initMapTrackClient. Every call site uses a safe call, so track requests
     * made before initView do nothing.
     */
    internal var aMapTrackClient: AMapTrackClient? = null

    /**
     * One-shot flags for the STATUS_QIANWANGCHUFADI route: the first render draws with
     * zoom-to-span, later renders do not.
     */
    private var isFirstDrawDriveRoute = true
    private var isDriveRouteZoomToSpan = true
    /**
     * Passed as both arguments to timerUtilRequest.startTimer by every stage renderer.
     */
    internal val requestDuration: Long = 10000L
    /**
     * -1 until a stage renderer runs; it then holds the stage constant of the panel on screen.
     */
    internal var status: Int = -1
    /**
     * One-shot flag shared by the DengdaiKehu and XingchengJinxingzhong renderers for the
     * pickup→destination route.
     */
    private var isFirstDrawDriverRouteXcz = true
    /**
     * Non-zero only when newInstance was given a push id; it switches the accept path to
     * requestUpdateOrderStatusPush.
     */
    private var orderPushId: Int = 0
    private var entryType: Int = 0
    /**
     * A non-zero value makes the price estimate send 1 instead of 0 as its last argument.
     */
    private var orderType: Int = 0

    /**
     * Written by requestData before each stage renderer runs; every tracking decision reads it.
     */
    internal var currentOrderStatus = 0//订单最后的状态

    /**
     * Stage constants compared against the server's info.status; 10 and
     * Constant.ORDER_STATUS_YIQUXIAO end the screen.
     */
    companion object {
        const val STATUS_DENGDAIJIEDAN = 0
        const val STATUS_QIANWANGCHUFADI = 1
        const val STATUS_DENGDAIKEHU = 2
        const val STATUS_XINGCHENGJINXINGZHONG = 3
        const val STATUS_XINGCHENGWANCHENG = 4
        const val STATUS_XIANJINZHIFU_WANCHENG = 10
        /**
         * Writes the four argument keys that onCreate reads back. orderType and entryType default
         * to 0, and orderId must be a non-null String.
         */
        fun newInstance(
                orderId: String,
                orderPushId: Int,//推单id
                orderType: Int = 0,//用来区分是否是抢单
                entryType: Int = 0
        ): OrderDealFragment {
            val fragment = OrderDealFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("orderType", orderType)
            bundle.putInt("orderPushId", orderPushId)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /*************轨迹上报start*************/
    internal var trackId: Long = 0
    /**
     * Set only by onStartTrackCallback and onStopTrackCallback; startGather does nothing while it
     * is false.
     */
    private var isServiceRunning = false
    private var isGatherRunning = false
    /**
     * Track id for the pickup stage, kept apart from trackId so each stage reports its own track.
     */
    internal var trackIdDriver: Long = 0
    /**
     * -1 until a terminal lookup stores response.tid; the query methods look the terminal up again
     * while it is not positive.
     */
    internal var terminalId = -1L
    private var uploadToTrack = true
    internal val TAG = "deal_onTrackListener"
    /**
     * Last polled position, starting at 0.0, so the first successful query always counts as
     * movement.
     */
    private var lastLat = 0.0//纬度
    private var lastLon = 0.0//经度
    /*************轨迹上报end*************/

    /** 查询实时位置 */
    internal fun startQueryLatestPoint(realTrackId: Long) {
        // A track id of 0 is ignored. A known terminal is queried directly; otherwise the terminal
        // is looked up by user id, cached in terminalId, and then queried. A missing terminal or a
        // failed lookup is only logged.
        if (realTrackId == 0L) return
        if (terminalId > 0) {
            queryLatestPoint(realTrackId)
        } else {
            aMapTrackClient?.queryTerminal(
                    QueryTerminalRequest(
                            Constant.SERVICE_ID,
                            getUserId(getMContext()).toString()
                    ),
                    object : SimpleOnTrackListener() {
                        override fun onQueryTerminalCallback(response: QueryTerminalResponse?) {
                            if (response == null) {
                                return
                            }
                            if (response.isSuccess) {
                                if (response.isTerminalExist) {
                                    terminalId = response.tid
                                    queryLatestPoint(realTrackId)
                                } else {
                                    LogUtil.show("终端不存在", TAG)
                                }
                            } else {
                                LogUtil.show("终端查询失败，" + response.errorMsg, TAG)
                            }
                        }
                    }
            )
        }
    }

    /**
     * Compares the returned point with the previous one. A change tells the parent map to start
     * moving and stores the new point; an identical point tells it to stop. Null responses are
     * ignored and failures are only logged.
     */
    private fun queryLatestPoint(realTrackId: Long) {
        aMapTrackClient?.queryLatestPoint(
                LatestPointRequest(
                        Constant.SERVICE_ID,
                        terminalId,
                        if (realTrackId == 0L) -1L else realTrackId,
                        if (LogUtil.DEBUG) 0 else 1,
                        null
                ), object : SimpleOnTrackListener() {
            override fun onLatestPointCallback(response: LatestPointResponse?) {
                if (response == null) {
                    return
                }
                if (response.isSuccess) {
                    val point = response.latestPoint.point
                    if (!(lastLat == point.lat && lastLon == point.lng)) {
                        LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:${point.lat}  point.lng:${point.lng}", TAG)
                        getParentFragment().let { parent ->
                            if (parent is MainFragment) {
                                parent.startMove()
                            }
                        }
                        lastLat = point.lat
                        lastLon = point.lng
                    } else {
                        LogUtil.show(
                                "查询实时位置成功，实时位置和上次一样，未动：point.lat:${point.lat}  point.lng:${point.lng}",
                                TAG
                        )
                        getParentFragment().let { parent ->
                            if (parent is MainFragment) {
                                parent.stopMove()
                            }
                        }
                    }
                } else {
                    LogUtil.show("查询实时位置失败，" + response.errorMsg, TAG)
                }
            }
        }
        )
    }

    /** 查询行驶里程 */
    internal fun startQueryDistance(realTrackId: Long) {
        // Same terminal lookup and caching as startQueryLatestPoint, followed by a distance query
        // instead of a position query.
        if (realTrackId == 0L) return
        if (terminalId > 0) {
            queryDistance(realTrackId)
        } else {
            aMapTrackClient?.queryTerminal(
                    QueryTerminalRequest(
                            Constant.SERVICE_ID,
                            getUserId(getMContext()).toString()
                    ),
                    object : SimpleOnTrackListener() {
                        override fun onQueryTerminalCallback(response: QueryTerminalResponse?) {
                            if (response == null) {
                                return
                            }
                            if (response.isSuccess) {
                                if (response.isTerminalExist) {
                                    terminalId = response.tid
                                    queryDistance(realTrackId)
                                } else {
                                    LogUtil.show("终端不存在", TAG)
                                }
                            } else {
                                LogUtil.show("终端查询失败，" + response.errorMsg, TAG)
                            }
                        }
                    }
            )
        }
    }

    /**
     * Queries the distance driven on the given track over the last 12 hours and passes any
     * positive result in metres to the price estimate.
     */
    private fun queryDistance(realTrackId: Long) {
        val endTime = System.currentTimeMillis()
        // The window covers the last 12 hours: 12*60*60*1000 = 43,200,000 ms, which fits in Int
        // before the Long subtraction.
        val startTime = endTime - 12 * 60 * 60 * 1000
        val request = DistanceRequest(
                Constant.SERVICE_ID, terminalId,
                startTime,
                endTime,
                if (realTrackId == 0L) -1L else realTrackId,
                if (LogUtil.DEBUG) 0 else 1,
                if (LogUtil.DEBUG) 0 else 1,
                100
        )
        aMapTrackClient?.queryDistance(request, object : SimpleOnTrackListener() {
            override fun onDistanceCallback(response: DistanceResponse?) {
                if (response == null) {
                    return
                }
                if (response.isSuccess) {
                    LogUtil.show("行驶里程查询成功，共行驶: ${response.distance}m", TAG)

                    if (response.distance > 0)
                        requestRealOrderPriceChuxing(response.distance)
                } else {
                    LogUtil.show("行驶里程查询失败，" + response.errorMsg, TAG)
                }
            }
        })
    }

    /** 实时预估 */
    private fun requestRealOrderPriceChuxing(distance: Double) {
        if (orderId.isEmpty()) {
            return
        }
        if (!isDaidadaoMudidi()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.yuguOrderPriceChuxing(
                        distance / 1000,
                        null,
                        orderId,
                        if (orderType != 0) 1 else 0  //0:行程费 1:抢单定制费
                ),
                getMContext(),
                this,
                object : HttpObserver<PredictOrderInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                        t.data?.let {
                            LogUtil.show(
                                    ("data.distance " + it.distance +
                                            " data.duration " + it.duration +
                                            "data.startingPrice " + it.startingPrice +
                                            " data.distanceSurcharge" + it.distanceSurcharge +
                                            " data.timeSurcharge " + it.timeSurcharge +
                                            " data.orderSum" + it.orderSum),
                                    "current_price"
                            )
                        }
                    }

                    override fun error(errorInfo: String?) {
                    }
                }
        )
    }

    /**
     * Layout inflated for this fragment; every view id used in this class is looked up in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_order_deal
    }

    /**
     * Payload of the sticky event handled by eventInfo; both addresses may be null and are copied
     * into the fragment as they are.
     */
    class HujiaoDaijiaEvent() {
        var startAddressEvent: SearchAddressEvent? = null
        var endAddressEvent: SearchAddressEvent? = null
    }
}
