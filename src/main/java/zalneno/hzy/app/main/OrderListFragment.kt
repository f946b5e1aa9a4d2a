/*
 * Shows one page-by-page list of orders, filtered by the entryType and requestType read from the
 * fragment arguments, and builds its content only once the fragment is visible. Pull-to-refresh,
 * load-more, initData and retry all go through requestData. The server reply goes to initViewData,
 * which updates the page counters and mList. mList is the same list the adapter draws from, so
 * every change to it is followed by a notify call. Tapping a row opens a screen chosen by the
 * order's state, and a long press can delete the order. Every resume after the first posts
 * RefreshOrderEvent, which eventInfo handles by reloading every page loaded so far.
 */
package zalneno.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import zalneno.hzy.app.R
import zalneno.hzy.app.common.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : BaseFragment() {

    /**
     * Starts true so that the resume right after creation posts no RefreshOrderEvent, because
     * initData already loads the list at that point.
     */
    private var isFirstResume = true

    /**
     * The adapter gets this very list in initView, so adding or removing rows here without a
     * matching notify call leaves the RecyclerView out of step with the data.
     */
    val mList = arrayListOf<OrderInfoBean>()

    var mAdapter: BaseRecyclerAdapter<OrderInfoBean>? = null

    /**
     * requestData compares this only against ENTRY_TYPE_CHUXINGDAN, so any other value gets the
     * second set of filter arguments.
     */
    private var entryType = 0//0 出行单, 1 代驾单

    /**
     * requestData compares this only against REQUEST_TYPE_JINXINGZHONG, so any other value asks
     * for finished orders.
     */
    private var requestType = 0//0 进行中, 1 已完成
    override fun getEmptyLayout(): View = getMView().findViewById(R.id.root_layout)

    /**
     * getInt returns 0 for a missing key, and the fields also stay 0 when arguments is null, so
     * both cases give ENTRY_TYPE_CHUXINGDAN and REQUEST_TYPE_JINXINGZHONG.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            requestType = getInt("requestType")
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    /**
     * When the fragment is not yet visible, the root is not built here and setUserVisibleHint
     * builds it later, so hidden pages send no request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    /**
     * The hint can arrive before onCreateView, so isInitView stops the build until the view
     * exists. isInitRoot keeps the root from being built twice when visibility changes again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).apply {
            setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        }
        // Refresh restarts from page 1, and load-more asks for the page that the last reply left
        // in getPageNum().
        mView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(true)
                }
            })
            setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }
            })
        }
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // mAdapter is kept so that initViewData, requestDeleteData and requestCancelData can send
        // notify calls after they change mList.
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
    }

    /**
     * Called when the root is built. It sets the loading state first, so the empty or list view
     * replaces it once the reply arrives.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * pageSize sets how many rows one request returns. It is 10 for normal paging, and eventInfo
     * passes a larger value to reload several pages at once. When isFirst is true, the page is
     * reset to 1 before getPageNum() is read for the call.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(1)
        }
        //出行单与代驾单按不同的筛选参数请求, 进行中与已完成按isJinxingzhong
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.orderList(
                        null,
                        getPageNum(),
                        if (entryType == ENTRY_TYPE_CHUXINGDAN) null else 1,
                        if (entryType == ENTRY_TYPE_CHUXINGDAN) Constant.ORDER_TYPE_CHUXINGDAN else null,
                        null,
                        getUserId(getMContext()),
                        pageSize,
                        null,
                        null,
                        -1,
                        if (requestType == REQUEST_TYPE_JINXINGZHONG) 1 else 0
                ),
                getMContext(),
                this,
                object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(getMContext()) {
                    // The shared success handler always gets the refresh layout first. When data
                    // is null, mList and the page counters stay unchanged.
                    override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(),
                                this@OrderListFragment, getMView().findViewById<SmartRefreshLayout>(R.id.srl))
                        t.data?.run {
                            initViewData(this, pageSize)
                        }
                    }

                    // The refresh layout goes to the shared error handler, and mList is left as it
                    // was.
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(),
                                this@OrderListFragment, errorInfo,
                                getMView().findViewById<SmartRefreshLayout>(R.id.srl))
                    }
                }
        )
    }

    private fun initViewData(data: BasePageInfoBean<OrderInfoBean>, pageSize: Int) {
        // A reply for page 1 replaces the list. This also covers eventInfo's multi-page reload,
        // which always asks for page 1.
        val isFirstPage = data.pageNum <= 1
        // After each successful response the page number points to the next page of 10 to fetch,
        // past the rows of the page answered. For example, loading page 1 leaves it at 2, and a
        // reload of 30 rows from page 1 leaves it at 4.
        setPageNum(data.pageNum * pageSize / 10 + 1)
        // Load-more is turned off as soon as the server marks the page as the last, so onLoadmore
        // cannot ask past the end.
        setLastPage(data.isIsLastPage)
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())

        if (isFirstPage) {
            mList.clear()
        }
        // For example, with 10 rows shown and a reply of 10 more, positionStart is 10 and rows 10
        // to 19 are animated in. A first page redraws everything instead.
        val positionStart = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list.size)
        }

        // An empty first page shows the no-data view. A later page with no rows adds nothing to a
        // list that already has rows, so this branch is not reached.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        // Because clipToPadding is false, the first card starts 12dp below the top, but scrolled
        // rows still draw into that padding instead of being cut off.
        val topPadding = AppUtil.dp2px(12f)
        recyclerView.apply {
            clipToPadding = false
            setPadding(0, topPadding, 0, 0)
        }
        //init adapter
        val mAdapter = object : BaseRecyclerAdapter<OrderInfoBean>(R.layout.main_item_order_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        // Reads from the same list the adapter holds, so each position matches
                        // mList at bind time.
                        val bean = list[position]

                        findViewById<TextViewApp>(R.id.time_text_daijia).apply {
                            text = bean.createTime.toSumTimeDealSameYear()
                        }
                        findViewById<TextViewApp>(R.id.money_tip_text).apply {
                            text = AppUtil.getRMBTip()
                        }
                        findViewById<TextViewApp>(R.id.money_text).apply {
                            text = AppUtil.formatPrice(bean.orderSum)
                        }
                        //已完成 || 待结算
                        val isPayTheMoney = OrderUtil.run { isCompletedOrder(bean) || isDaijiesuanOrder(bean) }

                        findViewById<LinearLayout>(R.id.money_tip_layout).apply {
                            visibility = if (isPayTheMoney) View.VISIBLE else View.GONE
                        }

                        //进行中
                        val isJinxingzhong = OrderUtil.run { isOrderJinxingz(bean) }

                        // Any order that isOrderJinxingz rejects counts as finished and shows
                        // "已取消" or "已完成". An order in progress is checked in order for "待接单", then
                        // "待支付", and otherwise shows "进行中".
                        val isCompleted = !isJinxingzhong
                        findViewById<TextViewApp>(R.id.status_tip_text).apply {
                            val descStatus = if (isCompleted)
                                if (OrderUtil.isCanceledOrder(bean))
                                    "已取消"
                                else
                                    "已完成"
                            else if (OrderUtil.isDaijiedanOrder(bean))
                                "待接单"
                            else if (OrderUtil.isDaijiesuanOrder(bean))
                                "待支付"
                            else
                                "进行中"
                            text = descStatus
                            // Finished orders are black, orders waiting for settlement use
                            // red_f09, and other orders in progress use main_color.
                            val colorId = if (isCompleted) (R.color.black) else
                                if (OrderUtil.isDaijiesuanOrder(bean))
                                    R.color.red_f09
                                else R.color.main_color
                            setTextColor(holder.itemView.resources.getColor(colorId))
                        }
                        findViewById<TextViewApp>(R.id.chufadi_text_daijia).apply {
                            text = bean.orderDetail.startAddr
                        }
                        findViewById<TextViewApp>(R.id.mudidi_text_daijia).apply {
                            text = bean.orderDetail.endAddr
                        }
                        findViewById<LinearLayout>(R.id.mudidi_layout_daijia).apply {
                            visibility = View.VISIBLE
                        }
                        //预流手机
                        findViewById<LinearLayout>(R.id.yuliu_shouji_layout).apply {
                            // Only the YUYUE and DAIJIAO order types show the extra contact or
                            // appointment row. The text below is still filled in for other types,
                            // but it stays hidden.
                            visibility = if (bean.type == Constant.ORDER_TYPE_DAIJIADAN_YUYUE || bean.type == Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO)
                                View.VISIBLE else View.GONE
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).apply {
                            text = StringBuilder().run {
                                // YUYUE shows the appointment time. Every other type shows the
                                // passenger's phone and name, separated by one space.
                                if (bean.type == Constant.ORDER_TYPE_DAIJIADAN_YUYUE) {
                                    //预约
                                    append("预约时间：")
                                            .append(bean.orderDetail.timeOfAppointment.toSumTimeDealSameYear())
                                } else {
                                    append("乘客信息：")
                                            .append(bean.orderDetail.tel)
                                            .append(" ")
                                            .append(bean.orderDetail.name)
                                }
                            }.toString()
                        }

                        // Hidden for CHUXINGDAN orders. Any type other than YUYUE or DAIJIAO is
                        // labelled "实时".
                        findViewById<TextViewApp>(R.id.daijia_type_text).apply {
                            visibility = if (bean.type == Constant.ORDER_TYPE_CHUXINGDAN) View.GONE else View.VISIBLE
                            text = when (bean.type) {
                                Constant.ORDER_TYPE_DAIJIADAN_YUYUE -> "预约"
                                Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO -> "代叫"
                                else -> "实时"
                            }
                        }
                        findViewById<TextViewApp>(R.id.order_number_text).apply {
                            text = bean.insuranceNo
                            // The listener is set again on every bind, so after recycling it
                            // copies the insuranceNo of the row now shown. isFastClick drops taps
                            // that come too close together.
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (AppUtil.isFastClick()) return
                                    AppUtil.copy(getMContext(), bean.insuranceNo, "保险单已复制")
                                }
                            })
                        }
                    }
                }
            }
        }
        // The position comes from the adapter at tap time and indexes the shared list directly.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                // Orders in progress open OrderDealActivity. The start and end points are copied
                // from orderDetail into two SearchAddressEvent objects, along with the order id
                // and type. Other orders open DaijiaDetailActivity with only the id.
                if (OrderUtil.isOrderJinxingz(bean)) {
                    val startBean = SearchAddressEvent().apply {
                        bean.orderDetail.run {
                            setAddressCity(startLocationAddr)
                            setAddressName(startAddr)
                            setLatitude(startLat)
                            setLongitude(startLon)
                        }
                    }
                    val endBean = SearchAddressEvent().apply {
                        bean.orderDetail.run {
                            setAddressCity(endLocationAddr)
                            setAddressName(endAddr)
                            setLatitude(endLat)
                            setLongitude(endLon)
                        }
                    }
                    OrderDealActivity.newInstance(
                            getMContext(), bean.id, startBean, endBean,
                            "", 0, bean.type)
                } else {
                    DaijiaDetailActivity.newInstance(getMContext(), bean.id)
                }

            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // Long presses on orders that isCanDeleteOrder rejects do nothing. Otherwise the
                // position captured here is the one requestDeleteData removes after confirmation.
                val isDeleteOrder = OrderUtil.isCanDeleteOrder(bean)
                if (isDeleteOrder) {
                    val dialogFragment = AppTipDialogFragment.newInstance("确定删除订单吗?")
                    dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData(bean, position)

                        }
                    })
                    dialogFragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })

        val smoothScrollLinearLayoutManager = ScrollLinearLayoutManager(getMContext())
        smoothScrollLinearLayoutManager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 makes notifyItemChanged, as used after a cancel, redraw the row
        // without a cross-fade.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = smoothScrollLinearLayoutManager

        mAdapter.setIsLongClick(true)
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun dealVerifyOrder(info: OrderInfoBean, position: Int) {
        val isVerifying = info.verifyStatus == 0
        val dialogFragment = AppTipDialogFragment.newInstance(
                if (isVerifying)
                    "订单等待后台审核中，请稍候" else "订单审核不通过，请重新创建",
                true, true, "知道了",
                if (isVerifying) "取消订单" else "删除订单")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick() {
                dialogFragment.setClearAlpha(false)
                val confirmDialog = if (isVerifying) {
                    AppTipDialogFragment.newInstance("确定取消订单吗?").also {
                        it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestCancelData(info, position)
                            }
                        })
                    }
                } else {
                    AppTipDialogFragment.newInstance("确定删除订单吗?").also {
                        it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestDeleteData(info, position)
                            }
                        })
                    }
                }
                confirmDialog.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })
        dialogFragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down ExecutorObj, whose delayInvoke requestDeleteData uses to schedule its later
        // full redraw.
        ExecutorObj.destroy()
    }

    override fun onResume() {
        super.onResume()
        // A resume before the root is built counts as the first one, so the next resume refreshes;
        // building the root later loads the list.
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        // EventBus delivers the event to every registered subscriber of RefreshOrderEvent. Other
        // registered instances of this fragment then reload too, not only this one.
        if (!isFirstResume) {
            EventBusUtil.post(RefreshOrderEvent())
        }

        isFirstResume = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshOrderEvent) {
        // Ignores the event until the root is built, because the list and its views do not exist
        // yet.
        if (!isInitRoot()) return
        // Reloads every page shown so far in one request from page 1. After pages 1 and 2 are
        // loaded, getPageNum() is 3, so this asks for page 1 with 30 rows, and load-more goes on
        // from page 4. The argument is read before requestData resets the page number to 1.
        this.requestData(true, getPageNum() * 10)
    }

    /**
     * Carries no data. Only its type sends it to eventInfo.
     */
    class RefreshOrderEvent

    //删除订单
    fun requestDeleteData(info: OrderInfoBean, position: Int) {
        // The loading dialog is shown before the request. The shared handlers in next and error
        // get the value 1 and no refresh layout.
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.deleteOrder(info.id),
                getMContext(),
                this@OrderListFragment,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(),
                                this@OrderListFragment, null, 1)
                        // Removes by the position captured when the user long-pressed, so the row
                        // must still be at that index when the reply arrives.
                        mList.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        if (mList.isEmpty()) {
                            showEmptyNoDataView()
                        }
                        // After 500 ms every row is bound again, so rows below the removed one get
                        // positions that match mList again.
                        ExecutorObj.delayInvoke(getMContext(), 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                mAdapter?.notifyDataSetChanged()
                            }
                        })

                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(),
                                this@OrderListFragment, errorInfo, null, 1)
                    }
                }
        )
    }

    //取消订单
    fun requestCancelData(info: OrderInfoBean, position: Int) {
        // Unlike delete, the row stays in the list. Only its status changes.
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.cancelOrder(info.id),
                getMContext(),
                this@OrderListFragment,
                object : HttpObserver<String>(getMContext()) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(),
                                this@OrderListFragment, null, 1)
                        getMContext().showToastCenterText("订单已取消")
                        info.apply {
                            // Sets the status on the local object instead of reloading.
                            // notifyItemChanged then rebinds the row, and the status text and
                            // colour are worked out again from the new status.
                            status = Constant.ORDER_STATUS_YIQUXIAO
                        }
                        mAdapter?.apply {
                            notifyItemChanged(position)
                        }

                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(),
                                this@OrderListFragment, errorInfo, null, 1)
                    }
                }
        )
    }

    companion object {
        /**
         * Compared against requestType in requestData. Any value other than
         * REQUEST_TYPE_JINXINGZHONG requests finished orders.
         */
        const val REQUEST_TYPE_JINXINGZHONG = 0
        const val REQUEST_TYPE_YIWANCHENG = 1

        /**
         * Compared against entryType in requestData. Any value other than ENTRY_TYPE_CHUXINGDAN
         * gets the second set of filter arguments.
         */
        const val ENTRY_TYPE_CHUXINGDAN = 0
        const val ENTRY_TYPE_DAIJIADAN = 1

        /**
         * The two keys must match the ones onCreate reads. A key that does not match falls back to
         * 0.
         */
        fun newInstance(entryType: Int, requestType: Int): OrderListFragment {
            return OrderListFragment().apply {
                arguments = Bundle().apply {
                    putInt("entryType", entryType)
                    putInt("requestType", requestType)
                }
            }
        }
    }
}
