/*
 * Runs a driver-side order screen that follows one order through its statuses. requestData fetches
 * the order, stores its status in currentOrderStatus, fills the shared phone and type fields, and
 * then calls the initViewType… method for that status. Each initViewType method rebuilds the
 * bottom panel, its buttons, timers and map route, and cancels both timers before restarting the
 * ones its status needs. timerUtilRequest polls the order every requestDuration milliseconds,
 * while timerUtil counts waiting seconds into timeDuration. Audio recording and AMap track
 * collection follow the same statuses, keeping trackIdDriver and trackId apart for the two driving
 * legs, and map and header work go to a MainFragment parent and an OrderDealActivity host when
 * those are present.
 */
package zalneno.hzy.app.main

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
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One fragment instance serves one orderId. Its panel changes in place as polling reports new
 * statuses, rather than a new fragment being swapped in for each status.
 */
class OrderDealFragment2 : BaseFragment(){

    /**
     * The constants are compared against OrderInfoBean.status in requestData's when block. Values
     * outside this set, other than Constant.ORDER_STATUS_YIQUXIAO, match no branch, so the panel
     * keeps whatever state it last showed.
     */
    companion object {
        /*等待接单 */
        const val STATUS_DENGDAIJIEDAN = 0
        const val STATUS_QIANWANGCHUFADI = 1
        const val STATUS_DENGDAIKEHU = 2
        const val STATUS_XINGCHENGJINXINGZHONG = 3
        const val STATUS_XINGCHENGWANCHENG = 4
        /**
         * requestData handles this status by stopping collection, opening DaijiaDetailActivity and
         * finishing the host. No initViewType method exists for it.
         */
        const val STATUS_XIANJINZHIFU_WANCHENG = 10

        /**
         * The bundle keys must match the ones onCreate reads. A nonzero orderPushId makes the
         * accept button call the push endpoint instead of the plain status update. orderType and
         * entryType default to 0 when the caller omits them.
         */
        fun newInstance(orderId:String,orderPushId:Int,orderType:Int=0,entryType:Int=0): OrderDealFragment2 {
            val fragment=OrderDealFragment2()
            val bundle=Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putInt("orderType",orderType)
            bundle.putInt("orderPushId",orderPushId)
            bundle.putString("orderId",orderId)
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Filled only by the sticky eventInfo subscriber and null until then. Every use checks for
     * null first, so navigation, route drawing and address text are simply skipped when no event
     * arrived.
     */
    private var startAddressEvent: SearchAddressEvent?=null
    private var endAddressEvent:SearchAddressEvent?=null

    /**
     * Zero means the order was not opened from a push. In the waiting-for-accept state, that
     * choice decides which endpoint the accept button calls.
     */
    private var orderPushId=0
    private var orderType=0
    private var entryType=0
    /**
     * The last position returned by queryLatestPoint, compared with each new point to choose
     * between startMove and stopMove on the parent map. Both start at 0.0, so the first successful
     * response counts as a change unless it is exactly 0,0.
     */
    private var lastLat=0.0
    private var lastLon=0.0
    /**
     * Trip route length and time, set by setDistanceAndTime. getDistanceKm divides by 1000 and
     * getDurationMinute multiplies by 1000 into milliseconds, so these are metres and seconds.
     * Zero in either one means "not known yet", and the text fallbacks check for that.
     */
    private var distance=0
    private var duration=0
    /**
     * Seconds the driver has waited. Each initViewType method resets or recomputes it from the
     * order, and every timerUtil tick adds one and rewrites the "已等待" label.
     */
    var timeDuration=0
    /**
     * Used both to create the notification channel and to build the notification, so the two must
     * stay identical.
     */
    private val CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_TRACK"
    private val CHANNEL_NAME_SERVICE_RUNNING = "CHANNEL_NAME_SERVICE_TRACK"
    /**
     * Set only inside onTrackListener callbacks. startGather does nothing while it is false, so
     * gathering can begin only after the service start callback reports success.
     */
    private var isServiceRunning = false
    private var isGatherRunning = false
    /**
     * Zero means no track yet for that leg. trackIdDriver is used while currentOrderStatus is
     * STATUS_QIANWANGCHUFADI and trackId otherwise. requestData copies the server values only
     * while the local value is still 0, and addTrack callbacks overwrite them.
     */
    var trackId = 0L
    var trackIdDriver = 0L
    /**
     * Starts at -1 and is replaced by the queried terminal id. The start… query methods test
     * terminalId > 0 to skip a repeat terminal lookup.
     */
    var terminalId = -1L
    var aMapTrackClient: AMapTrackClient? = null
    /**
     * Counts the customer-waiting time. Its ticks run initView's listener, which increments
     * timeDuration.
     */
    var timerUtil:TimerUtil?=null//倒计时

    /**
     * Repeats the order request. Its tick cancels itself once orderId is empty.
     */
    var timerUtilRequest:TimerUtil?=null

    val TAG = "deal_onTrackListener"

    /**
     * Records which panel is shown and is set only by the initViewType methods. currentOrderStatus
     * holds the raw server status instead, and is set even for statuses that have no panel.
     */
    var status=-1//状态 0等待接单  1前往出发地  2等待客户  3行程进行中  4行程完成
    var orderId=""//订单id
    //是否第一次绘制前往出发地路线
    private var isFirstDrawDriveRoute=true
    private var isDriveRouteZoomToSpan=true
    /**
     * The first onResume after the root is ready skips the request because initData already issued
     * one. Later resumes, such as returning from navigation or a call, refresh the order.
     */
    private var isFirstResume=true//是否第一次可见，第一次可见发起请求，然后开始倒计时，onResume方法是每次返回都执行的
    /**
     * 轨迹服务监听器
     */
    private val onTrackListener = object : SimpleOnTrackLifecycleListener() {
        override fun onBindServiceCallback(status: Int, msg: String?) {
            Log.w(TAG, "onBindServiceCallback, status: $status, msg: $msg")
        }

        override fun onStartTrackCallback(status: Int, msg: String?) {
            // Codes 2005, 2006 and 2007 run identical branches: mark the service running and then
            // start gathering. The flag must be set first because startGather checks it. Any other
            // code is only logged and leaves the flags unchanged.
            when(status){
                2005, 2006 -> {
                    LogUtil.show("启动服务成功", TAG)
                    isServiceRunning = true
                    // Picks the track of the current leg. While currentOrderStatus is
                    // STATUS_QIANWANGCHUFADI it gathers into trackIdDriver, otherwise into
                    // trackId.
                    startGather(if(!isDaidadaoChufadi()){
                        trackId
                    }else{
                        trackIdDriver
                    })
                }
                2007 -> {
                    LogUtil.show("服务已经启动", TAG)
                    isServiceRunning = true
                    startGather(if(!isDaidadaoChufadi()){
                        trackId
                    }else{
                        trackIdDriver
                    })
                }
                else -> {
                    LogUtil.show("error onStartTrackCallback, status: $status, msg: $msg", TAG)
                }
            }
        }
        // Only code 2014 clears both flags. After a failed stop they stay true, and a later
        // startGather would still proceed.
        override fun onStopTrackCallback(status: Int, msg: String?) {
            when(status){
                2014 -> {
                    LogUtil.show("停止服务成功", TAG)
                    isServiceRunning = false
                    isGatherRunning = false
                }
                else -> {
                    LogUtil.show("error onStopTrackCallback, status: $status, msg: $msg", TAG)
                }
            }
        }

        // Codes 2010 and 2009 both count as gathering active. Other codes are logged without
        // touching isGatherRunning.
        override fun onStartGatherCallback(status: Int, msg: String?) {
            when(status){
                2010 -> {
                    LogUtil.show("定位采集开启成功", TAG)
                    isGatherRunning = true
                }
                2009 -> {
                    LogUtil.show("定位采集已经开启", TAG)
                    isGatherRunning = true
                }
                else -> {
                    LogUtil.show("error onStartGatherCallback, status: $status, msg: $msg", TAG)
                }
            }
        }

        // Only code 2013 clears isGatherRunning.
        override fun onStopGatherCallback(status: Int, msg: String?) {
            when(status){
                2013-> {
                    LogUtil.show("定位采集停止成功", TAG)
                    isGatherRunning = false
                }
                else -> {
                    LogUtil.show("error onStopGatherCallback, status: $status, msg: $msg", TAG)
                }
            }
        }
    }
    /**
     * The base class uses this scroll view as the area for its empty, loading and retry states.
     */
    override fun getEmptyLayout(): View {
       return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    //获取数据
    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the values written by newInstance. If arguments is null, orderId stays empty and
        // every orderId.length guard skips fetching, so the screen never loads.
        super.onCreate(savedInstanceState)
        val arguments=arguments
        if (arguments!=null){
            orderType=arguments.getInt("orderType")
            entryType=arguments.getInt("entryType")
            orderPushId=arguments.getInt("orderPushId")
            orderId=arguments.getString("orderId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Builds the panel only when the fragment is already visible. Otherwise setUserVisibleHint
        // does it later, which keeps hidden pages in a pager from fetching.
        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()){//是可见的，才初始化，不然返回mView即可
            initRootLayout()
        }
        return mView
    }


    /**
     * Lazy initialisation for pager use. It does nothing until the base view exists, and
     * initRootLayout runs once because isInitRoot turns true after it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isUserVisible()&&!isInitRoot()){//是可见的，且标识位没置为true才初始化，置位true后，Activity中会调用onResume方法
            initRootLayout()
        }
    }


    /**
     * Because the subscription is sticky, addresses posted before this fragment subscribed are
     * still delivered, and they are copied into the two fields that later drive markers, routes
     * and navigation.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: OrderDealFragment.HujiaoDaijiaEvent) {
        startAddressEvent=event.startAddressEvent
        endAddressEvent=event.endAddressEvent
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Does nothing when the host is not an OrderDealActivity, so the fragment can sit in another
     * host without a crash.
     */
    private fun setHeaderTitle(title:String){
        if (mContext is OrderDealActivity){
            (mContext as OrderDealActivity).setHeaderTitle(title)
        }
    }
    private fun setHeaderBotTitle(title:String,visibility:Int=View.VISIBLE){
        if (mContext is OrderDealActivity){
            (mContext as OrderDealActivity).setHeaderBotTitle(title,visibility)
        }
    }

    /**
     * Passes the screen height left over above the bottom panel. For example, a 1920 px display
     * with a 600 px panel gives 1320 to the parent MainFragment.
     */
    fun viewSetAppbarHeight(height:Int){
        val appbarHeight=AppUtil.getDisplayH()-height
        val parentFragment=parentFragment
        if (parentFragment!=null&&parentFragment is MainFragment){
            parentFragment.viewSetAppbarHeight(appbarHeight)
        }
    }

    //地图marker上标题显示，动画详情
    private fun refreshMarkerTitle(title:String){
        // Reaches the map only through a MainFragment parent. With any other parent, the title is
        // dropped.
        val parentFragment=parentFragment
        if (parentFragment!=null&&parentFragment is MainFragment){
            parentFragment.refreshMarkerTitle(title)
        }
    }



    override fun onDestroy() {
        // Cancels both timers so neither keeps polling the order or writing to views after the
        // fragment is gone.
        super.onDestroy()

        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    //状态 0等待接单
    private fun initViewTypeDengdaijiedan(info:OrderInfoBean){
        val mView=mView

        // Waiting time does not apply before acceptance, so it is reset and timerUtil is not
        // restarted.
        timeDuration=0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        status=STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility= View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility= View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text=(AppUtil.formatPrice(info.orderSum))

        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text=
                (if(info.userInfo.nickname==null||info.userInfo.nickname.length==0) info.userInfo.name else info.userInfo.nickname)

        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility=View.VISIBLE
        setHeaderTitle("等待接单")
        //左按钮拒绝接单
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility=(View.GONE)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility=(View.GONE)
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility=(View.GONE)//开始停止等待
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "拒绝接单"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility=(View.GONE)//等待时间或优惠券
        // The reject handler gets this fragment and the order. Its click only fires if the layout
        // is made visible, and this method sets the layout to GONE.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(RejectOrderListener(this,info))


        //右按钮确认接单
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "确认接单"

        //小地图重新定位时路线规划
        val parentFragment=parentFragment
        // Draws from the driver's current coordinates to startAddressEvent. The location is named
        // endLocation but is passed first. The boolean flags passed here match the second call in
        // initViewTypeQianwangchufadi.
        if (parentFragment!=null&&parentFragment is MainFragment) {
            if (startAddressEvent!=null){
                val endLocation=SearchAddressEvent()
                endLocation.addressName=""
                endLocation.latitude=getLatitude(mContext)
                endLocation.longitude=getLongitude(mContext)
                parentFragment.initDriverRoute(endLocation, startAddressEvent!!,false,false,true)
            }
        }

        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each click listener starts with isFastClick, so a double tap cannot send two
                // status requests.
                if (AppUtil.isFastClick()){
                    return
                }
                // An order opened from a push is accepted through updateOrderStatusPush. Otherwise
                // it moves straight to STATUS_QIANWANGCHUFADI through the normal status update.
                if (orderPushId!=0){
                    requestUpdateOrderStatusPush(info,Constant.ORDER_PUSH_STATUS_YITONGGUO)//抢单
                    return
                }
                requestUpdateOrderStatus(info, STATUS_QIANWANGCHUFADI,STATUS_QIANWANGCHUFADI)//选择前往出发地
            }
        })

        //开始倒计时请求
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
        //禁用地图掉回我的位置
        setIsDisAllowAutoLocation(true)
    }
    //状态 1前往出发地
    internal fun initViewTypeQianwangchufadi(info:OrderInfoBean){
        val mView=mView

        //开始录音和轨迹上传开启
        startRecord(info)
        // Runs on every poll render. startRecord's IDLE and STOP check keeps a running recording
        // from restarting.
        startTrack()

        timeDuration=0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        status=STATUS_QIANWANGCHUFADI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility= View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility= View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text=(AppUtil.formatPrice(info.orderSum))

        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text=
                (if(info.userInfo.nickname==null||info.userInfo.nickname.length==0) info.userInfo.name else info.userInfo.nickname)

        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility=View.VISIBLE
        setHeaderTitle("前往出发地")

        //左按钮开始导航
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility=(View.VISIBLE)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility=(View.VISIBLE)
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility=(View.GONE)//开始停止等待
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始导航"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility=(View.GONE)//等待时间或优惠券
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                if (startAddressEvent==null){
                    return
                }
                // A latitude of exactly 0.0 is treated as having no location fix, and navigation
                // is refused.
                if (getLatitude(mContext)==0.0){
                    mContext.showToast("定位失败，无法导航")
                    return
                }

                val startLocation=SearchAddressEvent()
                startLocation.latitude=getLatitude(mContext)
                startLocation.longitude=getLongitude(mContext)
                startLocation.addressName="我的位置"
                MapNaviUtilKotlin.startNavi(mContext, startLocation, startAddressEvent!!)
            }
        })
        // Does the same navigation as the left button. The difference is that a missing start
        // address shows a toast here, while the left button returns without one.
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                if (startAddressEvent!=null){
                    if (getLatitude(mContext)==0.0){
                        mContext.showToast("定位失败，无法导航")
                        return
                    }
                    val startLocation = SearchAddressEvent()
                    startLocation.latitude = getLatitude(mContext)
                    startLocation.longitude = getLongitude(mContext)
                    startLocation.addressName="我的位置"
                    MapNaviUtilKotlin.startNavi(mContext, startLocation, startAddressEvent!!)
                }else{
                    mContext.showToast("获取起点失败，无法导航")
                }

            }
        })
        //右按钮已经到达出发地
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达出发地"
        // The arrival handler receives this fragment and the order. Any status change it makes
        // reaches this screen through the next requestData.
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(ArrivedDepartureListener(this,info))

        //开始倒计时
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
        //禁用地图掉回我的位置
        setIsDisAllowAutoLocation(true)

        //小地图重新定位时路线规划
        val parentFragment=parentFragment
        // Runs once. After the first successful draw, both flags go false, so later polls skip the
        // zoom. When startAddressEvent is null, the flags stay true and the next render tries
        // again.
        if (isFirstDrawDriveRoute&&parentFragment!=null&&parentFragment is MainFragment) {
            if (startAddressEvent!=null){
                val endLocation=SearchAddressEvent()
                endLocation.addressName=""
                endLocation.latitude=getLatitude(mContext)
                endLocation.longitude=getLongitude(mContext)
                parentFragment.initDriverRoute(endLocation, startAddressEvent!!,true,isDriveRouteZoomToSpan)
                isDriveRouteZoomToSpan=false
                isFirstDrawDriveRoute=false
            }
        }
        // Unlike the block above, this runs on every render with the final flag true, and redraws
        // the route from the latest current position.
        if (parentFragment!=null&&parentFragment is MainFragment) {
            if (startAddressEvent!=null){
                val endLocation=SearchAddressEvent()
                endLocation.addressName=""
                endLocation.latitude=getLatitude(mContext)
                endLocation.longitude=getLongitude(mContext)
                parentFragment.initDriverRoute(endLocation, startAddressEvent!!,false,false,true)
            }
        }

    }
    //修改订单状态的轨迹id，行程轨迹或者出发地至结束地的轨迹
    private fun requestUpdateOrderTrackId(orderStatus: Int,trackIdDriver: Long?,trackId:Long?){
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatus(orderId,null,if(trackIdDriver==0L||trackIdDriver==null) null else trackIdDriver,if(trackId==0L||trackId==null) null else trackId),mContext, this, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment2,null,1)
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment2, errorInfo,null,1)
                    }
                })
    }
    //修改订单状态
    internal fun requestUpdateOrderStatus(info: OrderInfoBean,orderStatus: Int,toStatus:Int){
        mContext.showDialogLoading(true)//初始化不可点击
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatus(info.id,orderStatus),mContext, this, UpdateOrderStatusCallback(this@OrderDealFragment2,orderStatus,toStatus,info,mContext))
    }
    //申请等待
    internal fun requestOrderWait(info: OrderInfoBean,isWait:Int,waitDuration: Int){
        // Same loading pattern as requestUpdateOrderStatus. The poll timer is cancelled first so a
        // refresh cannot re-render the panel while the wait change is in flight.
        mContext.showDialogLoading(true)//初始化不可点击
        //停止客户等待计时，waitDuration时间会造成影响
        timerUtilRequest?.cancelTime()
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.orderWait(info.id,isWait,waitDuration),mContext, this, RequestOrderWaitCallback(this@OrderDealFragment2,isWait,info,mContext))
    }
    //抢单
    internal fun requestUpdateOrderStatusPush(info: OrderInfoBean,orderStatusPush: Int){//1抢单  2拒绝
        mContext.showDialogLoading(true)//初始化不可点击
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatusPush(orderPushId,orderStatusPush),mContext, this, RequestUpdateOrderStatusPushCallback(this@OrderDealFragment2,orderStatusPush,info,mContext))
    }
    //状态 2等待客户
    internal fun initViewTypeDengdaiKehu(info:OrderInfoBean,isPlayVoice:Boolean=false){
        val mView=mView
        if (isPlayVoice){
            AudioVibratorUtils.playVoice(mContext.applicationContext,true,5,true)
        }
        //开始录音和轨迹上传开启
        startRecord(info)
        // Both timers stop before timeDuration is recomputed, so an old tick cannot add to the new
        // value.
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()

        status=STATUS_DENGDAIKEHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility= View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility= View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text=(AppUtil.formatPrice(info.orderSum))

        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text=
                (if(info.userInfo.nickname==null||info.userInfo.nickname.length==0) info.userInfo.name else info.userInfo.nickname)

        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility=View.VISIBLE
        setHeaderTitle("等待客户")

        //左按钮暂停等待
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility=(View.GONE)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility=(View.VISIBLE)
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility=(View.VISIBLE)
        // The first driver entry is the source of waiting state. waitDuration holds seconds
        // already counted, and a nonzero waitTime is an epoch-millisecond start compared with now.
        // Example: waitTime 90,000 ms ago and waitDuration 30 give 90 + 30 = 120 seconds.
        if (info.orderDriverList.isNotEmpty()){
            val driverInfo=info.orderDriverList[0]
            timeDuration= if(driverInfo.waitTime!=0L){
                ((System.currentTimeMillis()-driverInfo.waitTime)/1000f).toInt()+driverInfo.waitDuration.toInt()
            }else{
                driverInfo.waitDuration.toInt()
            }
            // A nonzero isWait means waiting is in progress. The icon is selected and timerUtil
            // resumes counting from the computed timeDuration. With no driver entry or isWait 0,
            // the count stays frozen.
            if (driverInfo.isWait!=0){//暂停
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                //开始等待计时
                timerUtil?.startTimer(mContext,0L)
            }else{
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        }else{
            timeDuration=0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}"
        // The left handler gets mView and this fragment so it can switch the label and timer when
        // waiting is started or paused.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(WaitCustomerLeftListener(mView,this,isPlayVoice,info))


        //右按钮行程开始
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已接到客户，开始行程"

        // Needs both route values from setDistanceAndTime. Until the parent reports them, the tips
        // keep their earlier text.
        if (distance!=0&&duration!=0){
            // A positive orderDetail.waitTime adds the formatted wait value to the right-hand tip
            // only. daijia_tip_text is the same in both branches.
            if (info.orderDetail.waitTime>0){
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达  已等待"+AppUtil.formatPrice(info.orderDetail.waitTime)+"分钟"
            }else {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
            }
        }
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(StartTripListener(this,isPlayVoice,info))

        //开始倒计时
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
        //禁用地图掉回我的位置
        setIsDisAllowAutoLocation(true)

//===初始化起点和行程路线
        val parentFragment=parentFragment
        // isFirstDrawDriverRouteXcz is shared with initViewTypeXingchengJinxingzhong. The
        // start-to-destination route is redrawn once across both statuses, after the earlier
        // overlay and marker motion are cleared, and only when both addresses exist.
        if (isFirstDrawDriverRouteXcz&&parentFragment!=null&&parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            if (startAddressEvent!=null&&endAddressEvent!=null){
                parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz=false
            }
        }
//===end 初始化起点和行程路线
    }
    //设置否禁用地图定位重置位置回我的位置
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation:Boolean){
        val parentFragment=parentFragment
        if (parentFragment!=null&&parentFragment is MainFragment) {
            parentFragment.setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }
    //状态 3行程进行中
    internal fun initViewTypeXingchengJinxingzhong(info:OrderInfoBean,isPlayVoice:Boolean=false){
        val mView=mView
        if (isPlayVoice){
            AudioVibratorUtils.playVoice(mContext.applicationContext,true,6,true)
        }
        //开始录音和轨迹上传开启
        startRecord(info)
        startTrack()

        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()

        status=STATUS_XINGCHENGJINXINGZHONG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility= View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility= View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text=(AppUtil.formatPrice(info.orderSum))
        // May be null when the order has no driver entries. The waiting fields below then fall
        // back to zero and "开始等待".
        val infoBean: OrderInfoBean.OrderDriverBean? =if (info.orderDriverList.isNotEmpty()){
            info.orderDriverList[0]
        }else{
            null
        }

        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text=
                (if(info.userInfo.nickname==null||info.userInfo.nickname.length==0) info.userInfo.name else info.userInfo.nickname)

        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility=View.VISIBLE
        setHeaderTitle("出行进行中")

        //导航到目的地
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility=(View.VISIBLE)
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                // Navigates from the current position to the destination. It refuses with a toast
                // when the destination event is missing or the latitude is 0.0.
                if (endAddressEvent!=null){
                    if (getLatitude(mContext)==0.0){
                        mContext.showToast("定位失败，无法导航")
                        return
                    }
                    val startLocation = SearchAddressEvent()
                    startLocation.latitude = getLatitude(mContext)
                    startLocation.longitude = getLongitude(mContext)
                    startLocation.addressName="我的位置"
                    MapNaviUtilKotlin.startNavi(mContext, startLocation, endAddressEvent!!)
                }else{
                    mContext.showToast("目的地获取失败，无法导航")
                }

            }
        })
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility=(View.VISIBLE)
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility=(View.VISIBLE)//开始停止等待
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility=(View.VISIBLE)//等待时间或优惠券
        // Same waiting computation as the waiting-for-customer panel, so a pause during the trip
        // continues from the server's saved seconds.
        if (infoBean!=null){
            timeDuration= if(infoBean.waitTime!=0L){
                ((System.currentTimeMillis()-infoBean.waitTime)/1000f).toInt()+infoBean.waitDuration.toInt()
            }else{
                infoBean.waitDuration.toInt()
            }
            if (infoBean.isWait!=0){
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=(true)
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                //开始等待计时
                timerUtil?.startTimer(mContext,0L)
            }else{
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=(false)
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        }else{
            timeDuration=0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected=(false)
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}"
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(JinxingzhongLeftListener(mView,this,isPlayVoice,info))


        //右按钮已到达终点
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达目的地"

        // orderDetail.distance and duration are formatted as the server sends them, with no metre
        // or second conversion, unlike getDistanceKm and getDurationMinute.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="已行驶"+AppUtil.formatPrice(info.orderDetail.distance)+"公里，用时"+AppUtil.formatPrice(info.orderDetail.duration)+"分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="已行驶"+AppUtil.formatPrice(info.orderDetail.distance)+"公里，用时"+AppUtil.formatPrice(info.orderDetail.duration)+"分钟"
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(ArrivedDestinationListener(this,isPlayVoice,info))

        //开始倒计时
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
        //禁用地图掉回我的位置
        setIsDisAllowAutoLocation(true)

//===初始化起点和行程路线
        val parentFragment=parentFragment
        if (isFirstDrawDriverRouteXcz&&parentFragment!=null&&parentFragment is MainFragment) {
            parentFragment.removeDriveRouteOverLay()
            parentFragment.resetMarkerMove()
            if (startAddressEvent!=null&&endAddressEvent!=null){
                parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz=false
            }
        }
//===end 初始化行程路线
    }
    //状态 4行程完成
    internal fun initViewTypeXingchengWancheng(info:OrderInfoBean,isPlayVoice:Boolean=false){
        val mView=mView
        if (isPlayVoice){
            AudioVibratorUtils.playVoice(mContext.applicationContext,true,7,true)
        }

        //结束录音和轨迹上传
        stopRecord(info)
        stopTrackService()
        stopGather()

        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()

        status=STATUS_XINGCHENGWANCHENG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility= View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility= View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text=(AppUtil.formatPrice(info.orderSum))
        val infoBean: OrderInfoBean.OrderDriverBean? =if (info.orderDriverList.isNotEmpty()){
            info.orderDriverList[0]
        }else{
            null
        }

        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility= View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text=
                (if(info.userInfo.nickname==null||info.userInfo.nickname.length==0) info.userInfo.name else info.userInfo.nickname)

        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility=View.VISIBLE
        setHeaderTitle("出行完成")

        //隐藏导航，左按钮线下支付
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility=(View.GONE)

        // The left layout is hidden, yet its text and handler are still assigned, so making it
        // visible is enough to turn it on.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility=(View.GONE)
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility=(View.GONE)//开始停止等待
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "线下支付"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility=(View.VISIBLE)//等待时间或优惠券
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "总费用${AppUtil.formatPriceWithRmb(info.orderSum)}"
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(ConfirmUnpaidClickListener(this,isPlayVoice,info))


        //右按钮支付
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility=(View.VISIBLE)
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达，提醒支付出行费"

        //显示距离和用时
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="全程"+AppUtil.formatPrice(info.orderDetail.distance)+"公里，用时"+AppUtil.formatPrice(info.orderDetail.duration)+"分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="全程"+AppUtil.formatPrice(info.orderDetail.distance)+"公里，用时"+AppUtil.formatPrice(info.orderDetail.duration)+"分钟"

        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(ArrivedClickListener(this,isPlayVoice,info))

        //开始倒计时
        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
        //禁用地图掉回我的位置
        setIsDisAllowAutoLocation(true)

    }

    /**
     * Creates the track client and both timers before any request, because requestData's renders
     * call into them. The two post blocks wait until layout so they see measured sizes and an
     * attached parent.
     */
    override fun initView(mView: View) {
        initMapTrackClient()

        timerUtil= TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // One tick equals one displayed second, so the label grows by one second per
                // timerUtil period.
                timeDuration++
                mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}"
            }
        })
        //订单状态请求的定时请求
        timerUtilRequest= TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Stops polling for an empty orderId instead of sending a request without an id.
                if (orderId.length>0){
                    requestData()
                }else{
                    timerUtilRequest?.cancelTime()
                }
            }
        })
        // Measures the panel after layout, fixes its height to that value so later text changes
        // cannot resize it, and passes it to the parent to size the app bar.
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(Runnable {
            val height=mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).height
            val layoutParams: ViewGroup. LayoutParams =mView.findViewById<LinearLayout>(R.id.jiedan_root_layout). layoutParams;
            layoutParams.height=height
            mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).layoutParams=layoutParams

            viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).height)

        })

        // Posted so the parent map is ready. It places start and end markers and, when both
        // addresses exist, draws the trip route.
        mView.findViewById<NestedScrollView>(R.id.root_layout).post(Runnable {
            val parentFragment=parentFragment
            if (parentFragment!=null&&parentFragment is MainFragment) {
                if (startAddressEvent!=null){
                    parentFragment.setMapMarkerStart(startAddressEvent!!.latitude,startAddressEvent!!.longitude)
                }
                if (endAddressEvent!=null){
                    parentFragment.setMapMarkerEnd(endAddressEvent!!.latitude,endAddressEvent!!.longitude)
                }
                if (startAddressEvent!=null&&endAddressEvent!=null){
                    parentFragment.initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                }
            }
        })
        if (startAddressEvent!=null){
            val addressName=startAddressEvent!!.addressName
            val putStrLeft="将在 $addressName 出发"
            // AppUtil.putStrSearch receives the address, the full sentence and main_color, which
            // puts the address inside the start sentence.
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text= AppUtil.putStrSearch(mContext, addressName, putStrLeft, R.color.main_color, true)
        }
        if (endAddressEvent!=null){
            mView.findViewById<TextViewApp>(R.id.mudidi_text).text=endAddressEvent!!.addressName
        }else{
            mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility =View.GONE
        }
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                // Opens the price screen with the cached route distance and duration, which stay 0
                // until setDistanceAndTime has run.
                PriceShowActivity.newInstance(mContext,PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,orderId,"出行费用",distance,duration,orderType)
            }
        })

    }

    /**
     * Ignored before the root layout exists, because requestData's renders need the views.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()){
            return
        }
        if (orderId.length>0){
            requestData()
        }
    }

    /**
     * The first load shows the loading state. Timed and resume refreshes call requestData without
     * it.
     */
    override fun initData() {
        if (orderId.length>0){
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if (orderId.length>0){
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Refreshes on return visits only. When orderId is empty it stops polling instead.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
            return
        }
        if (!isFirstResume){
            if (orderId.length>0){
                requestData()
            }else{
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume=false
    }

    /**
     * Asks for audio and storage permissions and, once granted, posts the order id before
     * starting. A recorder already recording or paused is not restarted.
     */
    private fun startRecord(info: OrderInfoBean) {
       StringUtil.requestPermissions(mContext, object :BasePermission {
           override fun grantPermission(name: String) {
               val recordEvent=MainActivity.RecordOrderEvent()
               recordEvent.orderId=info.id
               //重新开始录音需传递订单ID
               EventBusUtil.post(recordEvent)

               if (RecordManager.getInstance().state==RecordHelper.RecordState.IDLE||RecordManager.getInstance().state==RecordHelper.RecordState.STOP){
                   RecordManager.getInstance().start()
               }
           }
           // Both denial paths show the same settings dialog and do not start recording.
           override fun deniedAskPermission(name: String) {
               PermissionUtil.showPermissionDialog(mContext,"需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
           }

           override fun deniedNoAskPermission(name: String) {
               PermissionUtil.showPermissionDialog(mContext,"需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
           }
       },android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    /**
     * Like resumeRecord, it posts the order id before changing recorder state.
     */
    private fun pauseRecord(info: OrderInfoBean) {
        val recordEvent=MainActivity.RecordOrderEvent()
        recordEvent.orderId=info.id
        //重新开始录音需传递订单ID
        EventBusUtil.post(recordEvent)
        RecordManager.getInstance().pause()
    }
    private fun resumeRecord(info: OrderInfoBean) {
        val recordEvent=MainActivity.RecordOrderEvent()
        recordEvent.orderId=info.id
        EventBusUtil.post(recordEvent)
        RecordManager.getInstance().resume()
    }
    /**
     * The stop path differs from start, pause and resume only in setting request on the posted
     * event.
     */
    private fun stopRecord(info: OrderInfoBean) {
        val recordEvent=MainActivity.RecordOrderEvent()
        recordEvent.orderId=info.id
        recordEvent.request=true
        EventBusUtil.post(recordEvent)
        RecordManager.getInstance().stop()
    }

    //获取数据，获取订单详情,刷新订单状态和下方的布局面板
    internal fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.orderInfo(orderId),mContext, this, object : HttpObserver<OrderInfoBean>(mContext) {
                    override fun next(t: BaseResponse<OrderInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment2, null)
                        t.data?.let {
                            // Set before rendering because startTrack,
                            // startTrackServiceAndAddTrack and isDaidadaoChufadi all read it while
                            // the panel builds.
                            currentOrderStatus=it.status
                            initViewData(it)
                            when (it.status) {
                            //状态 0等待接单 1前往出发地 2等待客户 3行程进行中  4行程完成 10现金自己支付完成
                                STATUS_DENGDAIJIEDAN -> {
                                    // Statuses with no driving leg stop gathering and the track
                                    // service on every poll, so nothing is collected while waiting
                                    // or after completion.
                                    stopCaiji()
                                    initViewTypeDengdaijiedan(it)
                                }
                                STATUS_QIANWANGCHUFADI -> {
                                    // Copies the server's id only while none is known locally, so
                                    // an id created by addTrack in this session is not replaced by
                                    // an older server value.
                                    if (trackIdDriver==0L){
                                        trackIdDriver=it.trackIdDriver
                                    }
                                    initViewTypeQianwangchufadi(it)

                                }
                                STATUS_DENGDAIKEHU -> {
                                    stopCaiji()
                                    initViewTypeDengdaiKehu(it)
                                }
                                STATUS_XINGCHENGJINXINGZHONG -> {
                                    if (trackId==0L){
                                        trackId=it.trackId
                                    }
                                    initViewTypeXingchengJinxingzhong(it)
                                }
                                STATUS_XINGCHENGWANCHENG -> {
                                    stopCaiji()
                                    initViewTypeXingchengWancheng(it)
                                }
                                // Ends this screen by opening the order detail for the same
                                // orderId and finishing the host.
                                STATUS_XIANJINZHIFU_WANCHENG->{
                                    stopCaiji()
                                    DaijiaDetailActivity.newInstance(mContext, orderId)
                                    mContext.finish()
                                }
                                 //用户已取消
                                Constant.ORDER_STATUS_YIQUXIAO->{
                                    stopCaiji()
                                    mContext.showToast("呼叫代驾已取消")
                                    DaijiaDetailActivity.newInstance(mContext, orderId)
                                    mContext.finish()
                                }
                            }

                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment2, errorInfo,null)
                    }
                })
    }
    /**
     * Metres to kilometres through formatPrice. For example, 12500 gives formatPrice(12.5).
     */
    private fun getDistanceKm(distance:Int):String{
        return AppUtil.formatPrice(distance.toDouble()/1000)
    }
    /**
     * Seconds to milliseconds for FormatTimeUtil. For example, 600 becomes 600000 ms before
     * formatting into minutes.
     */
    private fun getDurationMinute(duration:Int):String{
        return FormatTimeUtil.getMinuteByMs(duration*1000)
    }
    //信息窗中显示距离
    fun setDistanceAndTime(distance:Int,duration:Int){
        if (!isInitRoot()){
            return
        }
        this.distance=distance
        this.duration=duration
        if (mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text==null||mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text.length==0){
            mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
        }
        if (mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text==null||mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text.length==0){
            mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="全程"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
        }

        LogUtil.show("distance:$distance  duration:$duration","route")
    }
    //信息窗中显示距离
    fun setDistanceAndTimeDriver(distance:Int,duration:Int){
        if (!isInitRoot()){
            return
        }
        if (status==STATUS_DENGDAIJIEDAN||status==STATUS_QIANWANGCHUFADI){
            if (this.distance!=0&&this.duration!=0){
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text="全程"+getDistanceKm(this.distance)+"公里，预计"+getDurationMinute(this.duration)+"分钟到达"
            }
            mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text="距离我的位置"+getDistanceKm(distance)+"公里，预计"+getDurationMinute(duration)+"分钟到达"
        }
        LogUtil.show("distance:$distance  duration:$duration","route")
    }
    private fun initViewData(info:OrderInfoBean) {
        val mView=mView
        // The default phone handler. The real-time, proxy-call and fallback branches replace it,
        // so it stays only for the appointment type.
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(YuliuShoujiTextListener)//拨打预留电话和乘客电话，任务单只有乘客电话

        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility= View.VISIBLE
        // The fallback branch covers every type value not listed, and labels it a taxi order.
        when(info.type){//1实时 2预约 3听听代驾 乘客下单类型:1实时单 2预约单 3代叫单
            Constant.ORDER_TYPE_DAIJIADAN_SHISHI -> {//1实时
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text="实时单"
                // An empty or null phone falls back to the account. The same rule is used for the
                // call button below.
                val phoneNumber= if(info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="客户手机号："+phoneNumber
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(RealtimePhoneListener(phoneNumber,this,info))
            }
            Constant.ORDER_TYPE_DAIJIADAN_YUYUE -> {//2预约
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text="预约单"
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="预约时间："+
                        info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
            }
            Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO -> {//3听听代驾
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text="代叫单"
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="乘客信息："+
                        info.orderDetail.tel+" "+info.orderDetail.name
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()){
                            return
                        }
                        // Proxy-call orders dial the passenger phone in orderDetail, not the
                        // ordering user's number.
                        AppUtil.callPhoneToActivity(mContext,info.orderDetail.tel)
                    }
                })
            }
            else -> {//其他数字，打车单
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text="打车单"
                val phoneNumber=if(info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text="客户手机号："+phoneNumber
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(TaxiPhoneListener(phoneNumber,this,info))
            }
        }

        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()){
                    return
                }
                val phoneNumber= if(info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                AppUtil.callPhoneToActivity(mContext,phoneNumber)
            }

        })
    }
    private fun initMapTrackClient() {
        // Created once. Later initView calls reuse the existing client.
        if (aMapTrackClient==null){
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }
    /**
     * Raw server status from the latest requestData. It stays 0 until the first successful
     * response.
     */
    internal var currentOrderStatus=0
    //是否出发地代驾到指定地点  不是出发地就是目的地
    internal fun isDaidadaoChufadi():Boolean{
        // True only for STATUS_QIANWANGCHUFADI. It selects trackIdDriver over trackId in the start
        // callback and in startTrackServiceAndAddTrack.
        return currentOrderStatus==STATUS_QIANWANGCHUFADI
    }
    //是否出发地代驾到指定地点  不是出发地就是目的地
    private fun isDaidadaoMudidi():Boolean{
        // True only for STATUS_XINGCHENGJINXINGZHONG. It also gates the live-price request.
        return currentOrderStatus==STATUS_XINGCHENGJINXINGZHONG
    }

    private var isFirstDrawDriverRouteXcz=true//是否第一次绘制 行程中创建路线
    /**
     * 10000 ms, passed as both the first delay and the period to timerUtilRequest.
     */
    val requestDuration=10000L//订单状态定时请求间隔
    private fun startTrack() {
        // Starts the service just in the two driving statuses. For others, this call does nothing.
        if (isDaidadaoChufadi()||isDaidadaoMudidi()){
            startTrackService()
        }
    }
    /**
     * With true, a track id is created or reused and reported before the service starts. With
     * false, the service starts without any track id work.
     */
    private var uploadToTrack=true//是否上传轨迹

    /**
     * 启动轨迹服务
     */
    private fun startTrackService() {
        // Looks up this user's terminal by user id. Continuing into tracking is left to
        // TrackQueryTerminalListener.
        aMapTrackClient?.queryTerminal(QueryTerminalRequest(Constant.SERVICE_ID, getUserId(mContext).toString()), TrackQueryTerminalListener(this))
    }

    /**
     * 停止采集和轨迹服务
     */
    internal fun stopCaiji() {
        // Stops gathering before the service. Both calls are skipped when the client is null.
        stopGather()
        stopTrackService()
    }

    /**
     * 启动采集服务
     * 当从代驾到出发地，他有trackiddriver时，直接采集，如果没有trackiddriver，创建trackiddriver
     *  从出发地到终点，他有trackid时，直接采集，如果没有trackid，创建trackid
     */
    internal fun startTrackServiceAndAddTrack() {
        stopCaiji()
        if (uploadToTrack) {
            // Example: in STATUS_QIANWANGCHUFADI with trackIdDriver 0, this is 0 and the addTrack
            // path runs. With trackIdDriver 88, the service starts at once and 88 is reported as
            // the driver track.
            val stageTrackId= if(isDaidadaoChufadi()) trackIdDriver else trackId
            if (stageTrackId!=0L){
                LogUtil.show("startTrackServiceAndAddTrack，trackId != 0L  trackId:$stageTrackId",TAG)
                val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O, the track service gets a foreground notification from
                    // createNotification, which may be null.
                    trackParam.notification = createNotification()
                }
                // 调用启动服务
                aMapTrackClient?.startTrack(trackParam, onTrackListener)
                if (isDaidadaoChufadi()||isDaidadaoMudidi()){
                    // Only one of the two id arguments is non-null, matching the current leg.
                    // Outside the two driving statuses, nothing is reported.
                    requestUpdateOrderTrackId(currentOrderStatus,if(isDaidadaoChufadi()) stageTrackId else null,if(isDaidadaoMudidi()) stageTrackId else null)
                }
                return
            }
            if (aMapTrackClient != null) {
                aMapTrackClient!!.addTrack(AddTrackRequest(Constant.SERVICE_ID, terminalId), object : SimpleOnTrackListener() {
                    override fun onAddTrackCallback(addTrackResponse: AddTrackResponse?) {
                        // A null response or a failed addTrack leaves the ids unchanged and does
                        // not start the service.
                        if (addTrackResponse == null) {
                            return
                        }
                        if (addTrackResponse.isSuccess) {
                            // The new id goes to the leg chosen by currentOrderStatus at callback
                            // time, which can differ from the status when the request was sent.
                            if (isDaidadaoChufadi()) {
                                trackIdDriver = addTrackResponse.trid
                            } else {
                                trackId = addTrackResponse.trid
                            }
                            val currentTrackId= if(isDaidadaoChufadi()) trackIdDriver else trackId
                            LogUtil.show("startTrackServiceAndAddTrack，trackId == 0L  addTrack  trackId:$currentTrackId",TAG)
                            if (isDaidadaoChufadi()||isDaidadaoMudidi()){
                                requestUpdateOrderTrackId(currentOrderStatus,if(isDaidadaoChufadi()) currentTrackId else null,if(isDaidadaoMudidi()) currentTrackId else null)
                            }

                            val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                trackParam.notification = createNotification()
                            }
                            // 调用启动服务
                            if (aMapTrackClient != null) {
                                aMapTrackClient!!.startTrack(trackParam, onTrackListener)
                            }
                        } else {
                            val errorMsg = "网络请求失败，" + addTrackResponse.errorMsg
                            LogUtil.show(errorMsg,TAG)
                        }
                    }
                })
            }
        } else {
            // 设置终端采集与服务配置
            val trackParam = TrackParam(Constant.SERVICE_ID, terminalId)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                trackParam.notification = createNotification()
            }
            // 调用启动服务
            if (null != aMapTrackClient) {
                aMapTrackClient!!.startTrack(trackParam, onTrackListener)
            }
        }
    }

    /**
     * 开始上报位置信息
     * @param trackId
     */
    private fun startGather(trackId:Long) {
        // Does nothing until onStartTrackCallback has marked the service running. The track id is
        // set before gathering begins so points go to that track.
        if (isServiceRunning) {
            aMapTrackClient?.setTrackId(trackId)
            aMapTrackClient?.startGather(onTrackListener)
        }
    }

    /**
     * 停止轨迹服务
     */
    private fun stopTrackService() {
        // Uses the cached terminalId, which is still -1 if no terminal query has succeeded.
        aMapTrackClient?.stopTrack(TrackParam(Constant.SERVICE_ID, terminalId), onTrackListener)
    }

    /**
     * 停止上报位置信息
     */
    private fun stopGather() {
        aMapTrackClient?.stopGather(onTrackListener)
    }

    /**
     * 创建轨迹服务的常驻通知栏
     * @return 常驻通知栏
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotification(): Notification? {
        // Returns null when the system service is missing. A failure to create the channel is only
        // printed, and the builder still uses that channel id.
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val channel=NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, CHANNEL_NAME_SERVICE_RUNNING, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val builder = NotificationCompat.Builder(mContext.applicationContext, CHANNEL_ID_SERVICE_RUNNING)
        // Loads the package's MainActivity by name. Class.forName throws if that class does not
        // exist in the package.
        val cls = Class.forName(mContext.packageName + ".MainActivity")
        val notificationIntent = Intent(mContext, cls)
        // The tap opens MainActivity in a new task and clears activities above it.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0)
        builder.setContentIntent(contentIntent)
                .setContentTitle(resources.getString(R.string.app_name) + "运行中")
                .setShowWhen(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                .setAutoCancel(false)
        return builder.build()
    }
    /**
     * 开启实时位置查询任务
     */
    internal fun startQueryLatestPoint(trackId:Long) {
        // A zero trackId means no track exists yet, so the query is skipped.
        if (trackId==0L){
            return
        }
        // With a cached terminal, the point is queried at once. Otherwise the terminal is looked
        // up first, and the id is cached so later calls skip the lookup.
        if (terminalId > 0) {
            queryLatestPoint(trackId)
            return
        }

        if (aMapTrackClient != null) {
            aMapTrackClient!!.queryTerminal(QueryTerminalRequest(Constant.SERVICE_ID, getUserId(mContext).toString()), object : SimpleOnTrackListener() {
                override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                    if (queryTerminalResponse == null) {
                        return
                    }
                    if (queryTerminalResponse.isSuccess) {
                        if (queryTerminalResponse.isTerminalExist) {
                            //终端存在
                            terminalId = queryTerminalResponse.tid
                            queryLatestPoint(trackId)
                        } else {
                            // 该用户对应的终端在轨迹服务不存在
                            val errorMsg = "终端不存在"
                            LogUtil.show(errorMsg,TAG)
                        }
                    } else {
                        val errorMsg = "终端查询失败，" + queryTerminalResponse.errorMsg
                        LogUtil.show(errorMsg,TAG)
                    }
                }
            })
        }
    }

    private fun queryLatestPoint(trackId:Long) {
        if (aMapTrackClient != null) {
            // 查询轨迹ID：trackId所在轨迹点
            val request = LatestPointRequest(Constant.SERVICE_ID, terminalId, if(trackId==0L) -1L else trackId, if (LogUtil.DEBUG) 0 else 1, null)
            aMapTrackClient!!.queryLatestPoint(request, object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    if (latestPointResponse == null) {
                        return
                    }
                    if (latestPointResponse.isSuccess) {
                        val point = latestPointResponse.latestPoint.point
                        // Any change in latitude or longitude starts marker movement on the parent
                        // and stores the point. An unchanged point stops movement.
                        if (lastLat != point.lat || lastLon != point.lng) {
                            LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:" + point.lat + "  point.lng:" + point.lng,TAG)

                            //并且开启轨迹平滑自动收化器
                            val parentFragment=parentFragment
                            if (parentFragment!=null&&parentFragment is MainFragment) {
                                parentFragment.startMove()
                            }
                            lastLat = point.lat
                            lastLon = point.lng
                        }else{
                            LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:" + point.lat + "  point.lng:" + point.lng,TAG)
                            val parentFragment=parentFragment
                            if (parentFragment!=null&&parentFragment is MainFragment) {
                                parentFragment.stopMove()
                            }
                        }

                    } else {
                        val errorMsg = "查询实时位置失败，" + latestPointResponse.errorMsg
                        LogUtil.show(errorMsg,TAG)
                    }
                }
            })
        }
    }
    //请求总行驶距离,得到距离后请求实时价格
    internal fun startQueryDistance(trackId:Long) {
        // Same guard and terminal caching as startQueryLatestPoint, but it ends in queryDistance.
        if (trackId==0L){
            return
        }
        if (terminalId > 0) {//有终端id
            queryDistance(trackId)
            return
        }
        if (aMapTrackClient != null) {
            aMapTrackClient!!.queryTerminal(QueryTerminalRequest(Constant.SERVICE_ID, getUserId(mContext).toString()), object : SimpleOnTrackListener() {
                override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                    if (queryTerminalResponse == null) {
                        return
                    }
                    if (queryTerminalResponse.isSuccess) {
                        if (queryTerminalResponse.isTerminalExist) {
                            //终端存在
                            terminalId = queryTerminalResponse.tid
                            queryDistance(trackId)
                        } else {
                            // 该用户对应的终端在轨迹服务不存在
                            val errorMsg = "终端不存在"
                            LogUtil.show(errorMsg,TAG)
                        }
                    } else {
                        val errorMsg = "终端查询失败，" + queryTerminalResponse.errorMsg
                        LogUtil.show(errorMsg,TAG)
                    }
                }
            })
        }
    }
    //查询里程
    private fun queryDistance(trackId:Long) {
        //使用当前时间前 12小时作为查询开始时间
        val endTime = System.currentTimeMillis()
        // 12 × 60 × 60 × 1000 = 43,200,000 ms, so the window covers the last 12 hours up to now.
        val startTime = endTime - (12 * 60 * 60 * 1000L)
        //trackId为0时传-1
        val request = DistanceRequest(Constant.SERVICE_ID, terminalId, startTime, endTime, if(trackId==0L) -1L else trackId, if (LogUtil.DEBUG) 0 else 1, if (LogUtil.DEBUG) 0 else 1, 100)
        if (aMapTrackClient != null) {
            aMapTrackClient!!.queryDistance(request, object : SimpleOnTrackListener() {
                override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                    if (distanceResponse == null) {
                        return
                    }
                    if (distanceResponse.isSuccess) {//单位是米
                        LogUtil.show("行驶里程查询成功，共行驶: " + distanceResponse.distance + "m",TAG)
                        // A zero distance is skipped, so no price request is made before any
                        // movement is recorded.
                        if (distanceResponse.distance>0){
                            requestRealOrderPriceChuxing(distanceResponse.distance)
                        }
                    } else {
                        val errorMsg = "行驶里程查询失败，" + distanceResponse.errorMsg
                        LogUtil.show(errorMsg,TAG)
                    }
                }
            })
        }
    }

    /**
     * Only runs with an orderId and while currentOrderStatus is STATUS_XINGCHENGJINXINGZHONG.
     * Metres become kilometres, so 8500 sends 8.5. The last argument is 1 unless orderType equals
     * Constant.ORDER_TYPE_CHUXINGDAN. The returned price is written to the log, and errors are
     * ignored.
     */
    private fun requestRealOrderPriceChuxing(distance: Double) {
        if (orderId.length==0){
            return
        }
        if (!isDaidadaoMudidi()){
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.yuguOrderPriceChuxing(distance/1000f,null,orderId,if (orderType!=Constant.ORDER_TYPE_CHUXINGDAN) 1 else 0),mContext, this, object : HttpObserver<PredictOrderInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                        t.data?.let {
                            val content="data.distance ${it.distance} data.duration ${it.duration}"+
                                    "data.startingPrice ${it.startingPrice} data.distanceSurcharge${it.distanceSurcharge} data.timeSurcharge ${it.timeSurcharge} data.orderSum${it.orderSum}"
                            LogUtil.show(content,"current_price")

                        }
                    }

                    override fun error(errorInfo: String?) {

                    }
                })
    }

    override fun getLayoutId(): Int {
        // The layout must contain every view id looked up above. findViewById returns null for a
        // missing id, and these non-null accesses would then throw.
        return R.layout.main_fragment_order_deal2
    }

}
