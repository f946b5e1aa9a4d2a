/*
 * Shows the current user's pending dispatched orders as a paged, pull-to-refresh list and lets the
 * user accept one. requestData fetches a page, initViewData merges it into mList and refreshes the
 * adapter, and the item views read from that same list. Two timers share the work: one reloads
 * every loaded row each minute while the screen is visible, and the other sends a "time" payload
 * so rows redraw a 30-second countdown. Row views are built only once the fragment is visible, so
 * event handlers and lifecycle hooks skip all work until isInitRoot is set. Accepting an order, or
 * letting its countdown run out, goes through requestUpdateOrderStatusPush, which posts a refresh
 * event that reloads the list.
 */
package zalneno.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import zalneno.hzy.app.R
import zalneno.hzy.app.main.MainGongzuotaiBotFragment.RefreshPushOrderListEvent

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * @Description 派单列表
 */
class OrderPushListFragment : BaseFragment() {

    companion object {

        /**
         * Puts both values into the arguments Bundle so that onCreate can read them back after the
         * fragment is recreated. requestType defaults to 0 when the caller omits it.
         */
        fun newInstance(entryType: Int, requestType: Int = 0):OrderPushListFragment {
            val fragment = OrderPushListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putInt("requestType",requestType)
            fragment.arguments = bundle
            return fragment
        }

        //打车单
        const val ENTRY_TYPE_DACHE_ORDER:Int = 0
        //代驾单 单
        const val ENTRY_TYPE_DAIJIA_ORDER:Int = 1
        //指派工单
        const val ENTRY_TYPE_PUSH_ORDER:Int = 2

    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * The base class uses root_layout as the area for its loading, empty and error views. initView
     * gives it a light gray background.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType:Int = 0
    private var requestType:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so absent arguments leave both fields at 0.
        if (arguments != null) {
                entryType = (arguments!!.getInt("entryType"))
                requestType = (arguments!!.getInt("requestType"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Root setup is lazy. It runs here only if the fragment is already visible; otherwise
        // setUserVisibleHint runs it on first visibility.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    //监听用户是否可见当前fragment
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when no view exists yet. In that case nothing
        // is built here and onCreateView handles it.
        if(!isInitView){
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        // A pull-down reload resets to page 1 with a page size of 10. Load-more asks for page
        // pageNum, which initViewData has already moved to the next unread page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        // Each tick reloads from page 1 with pageNum*10 rows, so every row loaded so far is
        // refreshed in one request. For example, pageNum 3 asks for 30 rows. requestData restarts
        // this timer after each response.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestData(true,pageNum*10)
            }
        })

        timeUtilDaojishi = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // The "time" payload makes the adapter take its partial-bind branch, which updates
                // only the countdown text of each row.
                val adapter = mAdapter
                if(adapter!= null){
                    adapter.notifyItemRangeChanged(0,mList.size,"time")
                }
            }
        })
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),mList)

    }

    /**
     * First load: shows the base loading view, then requests page 1.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //请求间隔(ms) (60s)
    private val requestDuration:Long = 60000
    //间隔时间请求器
    private var timerUtilRequest: TimerUtil? = null

    /**
     * Countdown redraw timer. initViewData starts it when the list has rows and cancels it when
     * the list is empty.
     */
    private var timeUtilDaojishi:TimerUtil? = null

    /**
     * onResume skips the first call, so the initial load from initData is not repeated.
     */
    private var isFirstResume = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshPushOrderListEvent) {
        // Events that arrive before the views and adapter exist are ignored; the first load
        // happens in initData.
        if (!isInitRoot) {
            return
        }
        requestData(true,pageNum*10)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if (!isInitRoot) {
            return
        }
        requestData(true,pageNum*10)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        if (!isFirstResume) {
            //非首次恢复时 刷新数据
            EventBusUtil.post(RefreshPushOrderListEvent())
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
            return
        }
        // Only the reload timer stops here, and requestData restarts it after the next response.
        // The countdown timer keeps running until onDestroy.
        timerUtilRequest?.cancelTime()
    }

    //请求数据
    private fun requestData(isFirst: Boolean,pageSize:Int = 10) {
        // A refresh resets paging to page 1. A load-more keeps the pageNum that the last response
        // set.
        if (isFirst) {
            pageNum = 1
        }

        // Asks for push orders that are still pending for the current user. pageNum and pageSize
        // select the slice of rows.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.orderListPaidan(getUserId(mContext),pageNum,Constant.ORDER_PUSH_STATUS_DAICHULI,pageSize),mContext, this,object : HttpObserver<BasePageInfoBean<OrderPushInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<OrderPushInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@OrderPushListFragment,mView.findViewById<SmartRefreshLayout>(R.id.srl))
                t.data?.let {
                    initViewData(it,pageSize)
                    // The reload timer is rescheduled with a 60-second delay and period only while
                    // the context's activity is in the foreground and this fragment is visible. A
                    // response received in the background leaves the timer stopped.
                    if (AppManager.isForeground(mContext, mContext.javaClass.name)) {
                        if (isUserVisible) {
                            timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
                        }
                    }
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@OrderPushListFragment,errorInfo,mView.findViewById<SmartRefreshLayout>(R.id.srl),0,false)
                if (AppManager.isForeground(mContext, mContext.javaClass.name)) {
                    if (isUserVisible) {
                        timerUtilRequest?.startTimer(mContext,requestDuration,requestDuration)
                    }
                }
            }
        })
    }

    //初始化订单数据
    private fun initViewData(data: BasePageInfoBean<OrderPushInfoBean>,pageSize: Int) {

        // Page 1 means a fresh list, so old rows are cleared before the new ones are added. A
        // periodic reload from page 1 therefore replaces the whole list.
        val isFirstPage = data.pageNum <= 1

        // Always advances, also after a refresh, so pageNum names the next page of 10 that
        // load-more will request, past the rows of the page answered: a reload of pageNum*10
        // rows from page 1 goes past every page it covers.
        pageNum = data.pageNum*pageSize/10 + 1

        // Turning load-more off on the last page stops the layout from requesting pages past the
        // end.
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableLoadmore = !isLastPage
        if (isFirstPage) {
            mList.clear()
        }
        // The sound plays once per response if any row has isShow == 0. It plays again on later
        // reloads as long as such a row is still returned.
        var hasUnshownOrder = false
        for (i in 0 until data.list.size) {
            val infoBean = data.list[i]
            if (!hasUnshownOrder) {
                hasUnshownOrder = (infoBean.isShow == 0)
            }

            // Each row is stamped with the moment it arrived, so its 30-second countdown starts
            // from this load and not from a server time. A reload restamps every row.
            infoBean.createTime = System.currentTimeMillis()
        }
        if(hasUnshownOrder){
            AudioVibratorUtils.playVoice(mContext.applicationContext,true,4,true)
        }
        // The old size is the insert position for a partial notify. For example, 10 rows plus 10
        // new ones gives notifyItemRangeInserted(10, 10).
        val size = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        // The countdown timer runs only while there are rows to redraw.
        if (mList.isNotEmpty()) {
            timeUtilDaojishi?.startTimer(mContext)
        } else {
            timeUtilDaojishi?.cancelTime()
        }

        //空数据
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private val mList = ArrayList<OrderPushInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<OrderPushInfoBean>? = null

    //主列表的 Adapter
    private fun initMainRecyclerAdapter(mRecyclerView: RecyclerView, list:ArrayList<OrderPushInfoBean>):BaseRecyclerAdapter<OrderPushInfoBean>{
        // With clipToPadding off, the 12dp top gap scrolls away with the content instead of
        // clipping the items.
        val topPadding = AppUtil.dp2px(12f)
        mRecyclerView.clipToPadding = false
        mRecyclerView.setPadding(0,topPadding,0,0)

        val adapter = object : BaseRecyclerAdapter<OrderPushInfoBean>(R.layout.main_item_order_push_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder){
                    val itemView = holder.itemView
                    val bean = list[position]
                    //金额
                    itemView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.getRMBTip()
                    itemView.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPrice(bean.orderInfo.orderSum)
                    // Only the three listed types get their own label. Any other type, including
                    // an unknown one, is shown as a taxi order.
                    itemView.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = when (bean.orderInfo.type) {
                        Constant.ORDER_TYPE_DAIJIADAN_SHISHI -> {
                            "实时单"
                        }
                        Constant.ORDER_TYPE_DAIJIADAN_YUYUE -> {
                            "预约单"
                        }
                        Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO -> {
                            "代叫单"
                        }
                        else -> {
                            "打车单"
                        }
                    }
                    itemView.findViewById<TextViewApp>(R.id.daijia_type_tip_text).visibility = View.VISIBLE

                    //预约时间
                    itemView.findViewById<TextViewApp>(R.id.yuyue_time_tip_text).text = if(bean.orderInfo.type == Constant.ORDER_TYPE_DAIJIADAN_YUYUE){
                        "预约时间："
                    }else{
                        "乘客信息："
                    }

                    // For appointment orders this shows the formatted appointment time, or an
                    // empty string when the time is null or empty. For every other type it shows
                    // phone and name.
                    itemView.findViewById<TextViewApp>(R.id.yuyue_time_text).text = if(bean.orderInfo.type == Constant.ORDER_TYPE_DAIJIADAN_YUYUE){
                        if(bean.orderInfo.orderDetail.timeOfAppointment.isNullOrEmpty()){ "" }else{ bean.orderInfo.orderDetail.timeOfAppointment.toSumTimeDealSameYear() }
                    }else{
                        bean.orderInfo.orderDetail.tel + " " + bean.orderInfo.orderDetail.name
                    }
                    // The time/passenger row is shown only for appointment and call-on-behalf
                    // orders. For real-time and taxi orders, the text set above stays hidden.
                    itemView.findViewById<LinearLayout>(R.id.yuyue_time_tip_layout).visibility = if(bean.orderInfo.type == Constant.ORDER_TYPE_DAIJIADAN_YUYUE || bean.orderInfo.type == Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                    //接单
                    itemView.findViewById<TextViewApp>(R.id.jiedan_text).text = "接单"
                    itemView.findViewById<TextViewApp>(R.id.jiedan_text).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(AppUtil.isFastClick()){
                                return
                            }
                            // Accepting passes the bean so that, on success,
                            // requestUpdateOrderStatusPush can open the order screen with its
                            // addresses.
                            requestUpdateOrderStatusPush(bean.id,Constant.ORDER_PUSH_STATUS_YITONGGUO,bean)
                        }
                    })
                    //派单相关
                    itemView.findViewById<TextViewApp>(R.id.content_text).text = bean.content
                    //出发地
                    itemView.findViewById<TextViewApp>(R.id.chufadi_text_daijia).text = bean.orderInfo.orderDetail.startAddr
                    itemView.findViewById<TextViewApp>(R.id.mudidi_text_daijia).text = bean.orderInfo.orderDetail.endAddr
                    itemView.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).visibility = View.VISIBLE
                    // Example: a row loaded at T and bound at T+12000 has time 12000, which is
                    // inside 1..29999, so it shows the text for 18000 ms. A time of 0, 30000 or
                    // more, or a negative value hides the countdown.
                    val need_time = 30000L
                    //时间操作
                    var time = System.currentTimeMillis() - bean.createTime
                    if(time in 1..need_time-1){
                        itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility = View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).text = FormatTimeUtil.getSecondByMs(need_time - time) + "s"
                    }else{
                        // The expiry call is made only when this view was still showing a
                        // countdown. Later binds then find the view GONE and do not repeat the
                        // call. The call uses the default status ORDER_PUSH_STATUS_YIJUJUE.
                        if(  itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility ==  View.VISIBLE ){
                            //调用接口刷新下数据
                            requestUpdateOrderStatusPush(bean.id)
                        }
                        itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility = View.GONE
                    }
                }
            }

            // An empty payload list means a full bind. The "time" payload from timeUtilDaojishi
            // skips all other fields and repeats only the countdown logic of initView.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
                LogUtil.show("payloads:"+payloads.size,"onBindViewHolder")
                //全局刷新
                if(payloads.isEmpty()){
                    onBindViewHolder(holder,position)
                }else{
                    val realPos = getRealPosition(holder)
                    if (realPos >= 0) {
                        // A payload bind can arrive for a position that a reload has just removed
                        // from the list. Such binds are dropped.
                        if(realPos > list.size-1){
                            return
                        }
                        val itemView = holder.itemView
                        val bean = list[position]
                        val need_time = 30000L
                        //时间操作
                        var time = System.currentTimeMillis() - bean.createTime
                        if(time in 1..need_time-1){
                            itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility = View.VISIBLE
                            itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).text = FormatTimeUtil.getSecondByMs(need_time - time) + "s"
                        }else{
                            if(  itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility ==  View.VISIBLE ){
                                //调用接口刷新下数据
                                requestUpdateOrderStatusPush(bean.id)
                            }
                            itemView.findViewById<TextViewApp>(R.id.time_text_jiedan).visibility = View.GONE
                        }
                    }

                }
            }

            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }
        }
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Fast repeat taps are ignored. Otherwise the tap opens the order screen without
                // changing the order's status.
                if(AppUtil.isFastClick()){
                    return
                }
                //跳转详情界面
                val bean = list[position]
                val orderInfo = bean.orderInfo
                val addrDetail = orderInfo.orderDetail
                val startEvent = SearchAddressEvent()
                startEvent.addressCity = addrDetail.startLocationAddr
                startEvent.addressName = addrDetail.startAddr
                startEvent.latitude = addrDetail.startLat
                startEvent.longitude = addrDetail.startLon

                val endEvent = SearchAddressEvent()
                endEvent.addressCity = addrDetail.endLocationAddr
                endEvent.addressName = addrDetail.endAddr
                endEvent.latitude = addrDetail.endLat
                endEvent.longitude = addrDetail.endLon
                //orderId 为 订单ID id为派单ID
                OrderDealActivity.newInstance(mContext,orderInfo.id,startEvent,endEvent,"",bean.id,orderInfo.type)
            }
        }
        val llm = ScrollLinearLayoutManager(mContext)
        llm.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 stops the per-tick payload updates from cross-fading each row.
        // The !! throws if the RecyclerView has no item animator.
        mRecyclerView.itemAnimator!!.changeDuration = 0

        mRecyclerView.layoutManager = llm
        mRecyclerView.adapter = adapter
        return adapter
    }

    /**
     * Allows only one status update at a time. Calls made while a request is in flight are
     * dropped, not queued. Both next and error clear the flag.
     */
    internal var isRequestingUpdateOrderPush = false

    //请求下我的接单
    fun requestUpdateOrderStatusPush(orderPushId:Int,status:Int = Constant.ORDER_PUSH_STATUS_YIJUJUE,data:OrderPushInfoBean? = null){
        // An expiry and an accept racing each other therefore cannot both be sent; whichever
        // starts first wins.
        if(isRequestingUpdateOrderPush){
            return
        }
        // The blocking loading dialog is shown only for an accept. Expiry updates run silently.
        if(status == Constant.ORDER_PUSH_STATUS_YITONGGUO){
            mContext.showDialogLoading(true)
        }
        isRequestingUpdateOrderPush = true
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatusPush(orderPushId,status),mContext, this,object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@OrderPushListFragment,null,1)
                isRequestingUpdateOrderPush = false
                // Success, for either status, posts the refresh event so the list reloads without
                // the handled order.
                EventBusUtil.post(RefreshPushOrderListEvent())

                // The order screen opens only after a successful accept with the bean. orderPushId
                // is passed as the push ID and orderInfo.id as the order ID.
                if(status == Constant.ORDER_PUSH_STATUS_YITONGGUO && data != null){
                    val orderInfo = data.orderInfo
                    //跳转详情界面
                    val addrDetail = orderInfo.orderDetail
                    val startEvent = SearchAddressEvent()
                    startEvent.addressCity = addrDetail.startLocationAddr
                    startEvent.addressName = addrDetail.startAddr
                    startEvent.latitude = addrDetail.startLat
                    startEvent.longitude = addrDetail.startLon

                    val endEvent = SearchAddressEvent()
                    endEvent.addressCity = addrDetail.endLocationAddr
                    endEvent.addressName = addrDetail.endAddr
                    endEvent.latitude = addrDetail.endLat
                    endEvent.longitude = addrDetail.endLon
                    OrderDealActivity.newInstance(mContext,orderInfo.id,startEvent,endEvent,"",orderPushId,orderInfo.type)
                }
            }
            override fun error(errorInfo: String?) {
                // The flag is cleared first so a later tap or expiry can try again after the error
                // is shown.
                isRequestingUpdateOrderPush = false
                BaseRequestUtil.errorInfoCommon(mContext,this@OrderPushListFragment,errorInfo,null,1)
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        // Both timers stop here. Otherwise their callbacks would keep calling requestData and
        // notifying the adapter after the fragment is destroyed.
        timerUtilRequest?.cancelTime()
        timeUtilDaojishi?.cancelTime()
    }

}
