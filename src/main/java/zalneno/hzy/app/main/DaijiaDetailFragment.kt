/*
 * Shows the details of one order, fetched by id, in a fragment. newInstance stores the order id
 * and an entry type in the arguments, and onCreate reads them back into fields. The root layout is
 * built only once the fragment is visible, either in onCreateView or later in setUserVisibleHint.
 * initData and retry show a loading state and call requestData. An order still in progress is
 * handed to OrderDealActivity and the host activity finishes. Any other order is rendered by
 * initViewData, which also puts markers and a route on the map of a parent MainFragment.
 */
package zalneno.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import zalneno.hzy.app.R
import zalneno.hzy.app.star.Star

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.view.TextViewApp

class DaijiaDetailFragment : BaseFragment() {

    companion object {

        /**
         * The bundle keys "entryType" and "orderId" must match the keys read in onCreate.
         * entryType is 0 when the caller omits it.
         */
        fun newInstance(orderId: String, entryType: Int = 0): DaijiaDetailFragment {
            val fragment = DaijiaDetailFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set from the arguments in onCreate. It stays 0 when no arguments bundle exists.
     */
    private var entryType: Int = 0
    /**
     * Empty until onCreate copies it from the arguments. requestData uses it as the order to
     * fetch, and the payment row passes it to the price screen.
     */
    private var orderId: String = ""

    override fun getEmptyLayout(): View {
        // The !! means this must only be called once mView holds the inflated view.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        if (bundle != null) {

            entryType = bundle.getInt("entryType")
            orderId = bundle.getString("orderId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The superclass result is not returned. The fragment returns mView instead, which the
        // superclass call is expected to have set.
        super.onCreateView(inflater, container, savedInstanceState)

        // If the fragment is not yet visible, building the root is left to setUserVisibleHint.
        if (isUserVisible) {

            initRootLayout()
        }
        return mView as View
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // A visibility change before the view exists is ignored. onCreateView covers that case
        // when the view is created.
        if (!isInitView) {
            return
        }

        if (isUserVisible) {

            // When isInitRoot is already set, a later visibility change does not build the root
            // again.
            if (!isInitRoot) {

                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {

        // 评论底部
        mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
            findViewById<Star>(R.id.star_content).apply {
                // The star in the comment area is display-only. Its value is filled later by
                // setMark in initViewData.
                setAllowTouch(false)
            }
        }
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Refresh requests are dropped until the root layout has been set up, so no request runs
        // against views that are not ready.
        if (!isInitRoot) {

            return
        }

        requestData()
    }

    override fun initData() {

        // Both the first load and retry take the same path: show loading, then fetch the order.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {

        showEmptyLoading()
        requestData()
    }

    private fun requestData() {

        // Fetches the order for orderId. The response is handled in next and a failure in error.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.orderInfo(
                orderId), this@DaijiaDetailFragment.mContext,
                this@DaijiaDetailFragment, object : HttpObserver<OrderInfoBean>(mContext) {

            override fun next(t: BaseResponse<OrderInfoBean>) {

                // When the response carries no data, nothing happens. Neither nextInfoCommon nor
                // the view filling runs.
                t.data?.let {

                    // 正在进行中的订单
                    if (OrderUtil.isOrderJinxingz(it)) {

                        // An in-progress order does not stay on this screen. The deal screen
                        // opens, the host activity finishes, and the return skips nextInfoCommon
                        // and the view filling.
                        toOrderDeal(it)
                        mContext.finish()
                        return
                    }

                    // Called only for orders that are not in progress, before the views are
                    // filled.
                    BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null)

                    initViewData(it)
                }
            }

            override fun error(errorInfo: String?) {

                // A failure goes to the shared error handler with the same fragment and a null
                // last argument, as on success.
                BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment,
                        errorInfo, null)
            }
        })
    }

    private fun toOrderDeal(info: OrderInfoBean) {

        // Builds the start and end points from orderDetail with the same field mapping as
        // initViewData. That means the city comes from the location address and the name from the
        // plain address.
        var addressStart = SearchAddressEvent().apply {
            addressCity = info.orderDetail.startLocationAddr
            addressName = info.orderDetail.startAddr
            latitude = info.orderDetail.startLat
            longitude = info.orderDetail.startLon
        }
        var addressEnd = SearchAddressEvent().apply {
            addressCity = info.orderDetail.endLocationAddr
            addressName = info.orderDetail.endAddr
            latitude = info.orderDetail.endLat
            longitude = info.orderDetail.endLon
        }

        OrderDealActivity.newInstance(mContext,
                info.id,
                addressStart,
                addressEnd,
                "",
                0,
                info.type)
    }

    private fun initViewData(info: OrderInfoBean) {

        // Posting to the root layout's queue defers the map work until after the current UI pass.
        // The map is only touched when the parent fragment is a MainFragment; any other parent
        // leaves it alone.
        mView.findViewById<LinearLayout>(R.id.root_layout).post {

            parentFragment?.let {

                if (it is MainFragment) {

                    var addressStart = SearchAddressEvent().apply {
                        addressCity = info.orderDetail.startLocationAddr
                        addressName = info.orderDetail.startAddr
                        latitude = info.orderDetail.startLat
                        longitude = info.orderDetail.startLon
                    }
                    var addressEnd = SearchAddressEvent().apply {
                        addressCity = info.orderDetail.endLocationAddr
                        addressName = info.orderDetail.endAddr
                        latitude = info.orderDetail.endLat
                        longitude = info.orderDetail.endLon
                    }

                    // Both markers are placed first, then a driving route is drawn between the
                    // same two points.
                    it.setMapMarkerStart(addressStart.latitude, addressStart.longitude)
                    it.setMapMarkerEnd(addressEnd.latitude, addressEnd.longitude)

                    it.initDriverRoute(addressStart, addressEnd)
                }
            }
        }

        mView.apply {

            // 订单状态提示
            findViewById<TextViewApp>(R.id.order_status_text).apply {
                setText(OrderUtil.getOrderStatusTipText(info))
            }

            // 付款金额
            findViewById<LinearLayout>(R.id.zhifu_layout).apply {

                visibility = View.VISIBLE
            }
            // isFastClick drops rapid repeated taps. The price screen receives the fragment's
            // orderId, not info.id, along with the order type.
            findViewById<LinearLayout>(R.id.zhifu_layout).setOnClickListener {

                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }

                PriceShowActivity.newInstance(mContext, PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE, orderId, "出行费用", 0, 0, info.type)
            }
            findViewById<TextViewApp>(R.id.real_price_text).apply {
                setText(AppUtil.formatPrice(info.orderSum))
            }

            // 代驾信息
            findViewById<LinearLayout>(R.id.daijia_info_layout).apply {

                visibility = View.VISIBLE
            }

            info.userInfo.let { user -> //客户个人信息

                findViewById<TextViewApp>(R.id.daijia_text).apply {
                    // The nickname is shown if present, otherwise the name. For example, a
                    // nickname of "" with name "Li" shows "Li".
                    setText(if (user.nickname.isNullOrEmpty()) user.name else user.nickname)
                }

                findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener {

                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }

                    // The phone number falls back to the account when phone is null or empty.
                    var phone = if (user.phone.isNullOrEmpty()) user.account else user.phone
                    AppUtil.callPhoneToActivity(mContext, phone)
                }
            }

            // 出发地、目的地
            findViewById<TextViewApp>(R.id.chufadi_text).apply {
                setText(info.orderDetail.startAddr)
            }
            findViewById<TextViewApp>(R.id.mudidi_text).apply {
                setText(info.orderDetail.endAddr)
            }
            // An end latitude of exactly 0.0 means no destination, so the destination row is
            // hidden. Nothing in this method makes it visible again.
            if (info.orderDetail.endLat == 0.0) {

                // 没有目的地时隐藏
                findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
            }

            // 预留号码
            findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
            // This empty listener stays in place for appointment orders. The other branches of the
            // when below replace it with a dialing listener.
            findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {

            }

            // 订单类型--1实时单 2 预约单 3 代叫单 其他 打车单
            findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).apply {
                visibility = View.VISIBLE
            }

            // The order type decides the contact row. Real-time orders and the fallback show and
            // dial the customer's phone. Appointment orders show the booking time.
            // Called-for-others orders show the passenger's tel and name and dial that tel.
            when (info.type) {
                Constant.ORDER_TYPE_DAIJIADAN_SHISHI -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).apply {
                        setText("实时单")
                    }
                    var userInfo = info.userInfo
                    // Same phone fallback as the customer row above: the account is used when
                    // phone is null or empty.
                    var phone = if (userInfo.phone.isNullOrEmpty()) userInfo.account else userInfo.phone
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).apply {
                        setText("客户手机号：" + phone)
                        setOnClickListener {

                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }

                            AppUtil.callPhoneToActivity(mContext, phone)
                        }
                    }
                }
                Constant.ORDER_TYPE_DAIJIADAN_YUYUE -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).apply {
                        setText("预约单")
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).apply {
                        // The appointment time is formatted with the toSumTimeDealSameYear
                        // extension before it is shown.
                        setText("预约时间：" + (info.orderDetail.timeOfAppointment).toSumTimeDealSameYear())
                    }
                }
                Constant.ORDER_TYPE_DAIJIADAN_DAIJIAO -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).apply {
                        setText("代叫单")
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).apply {
                        setText("乘客信息：" + info.orderDetail.tel + " " + info.orderDetail.name)

                        setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            // Dials the passenger's tel from orderDetail, not the customer's phone
                            // or account.
                            AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                        }
                    }
                }
                else -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).apply {
                        setText("打车单")
                    }
                    var userInfo = info.userInfo
                    var phone = if (userInfo.phone.isNullOrEmpty()) userInfo.account else userInfo.phone
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).apply {
                        setText("客户手机号：" + phone)
                        setOnClickListener {

                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }

                            AppUtil.callPhoneToActivity(mContext, phone)
                        }
                    }
                }
            }

            // 订单号
            findViewById<TextViewApp>(R.id.dingdanbianhao_text).apply {
                setText("订单编号：" + info.id)
            }
            findViewById<TextViewApp>(R.id.dingdanbianhao_text).setOnClickListener {
                if (AppUtil.isFastClick()) {

                    return@setOnClickListener
                }
                // Tapping copies the order id through AppUtil.copy, with the confirmation text
                // passed alongside.
                AppUtil.copy(mContext, info.id, "订单编号已复制")
            }

            // 支付方式
            findViewById<TextViewApp>(R.id.zhifufangshi_text).apply {
                // The payment method is hidden for canceled orders, but its text is still set.
                visibility = if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
                setText("支付方式：" + OrderUtil.getPaymentTypeTipText(info))
            }

            // 保险单
            findViewById<TextViewApp>(R.id.baoxiandan_text).apply {
                setText("我的保险单：" + info.insuranceNo)
            }
            findViewById<TextViewApp>(R.id.baoxiandan_text).setOnClickListener {
                if (AppUtil.isFastClick()) {

                    return@setOnClickListener
                }
                // Copies the insurance number the same way the order id is copied.
                AppUtil.copy(mContext, info.insuranceNo, "保险单已复制")
            }

            // 评价
            if (OrderUtil.isCompletedOrder(info)) {

                if (info.isComment != 0) {

                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
                        findViewById<LinearLayout>(R.id.pingjia_content_layout).apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<TextViewApp>(R.id.pingjia_no_tip_text).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextViewApp>(R.id.pinglun_content_text).apply {
                            setText(info.commentInfo.content)
                        }
                        findViewById<Star>(R.id.star_content).apply {
                            // The score goes through formatPrice and is then parsed with toFloat.
                            // formatPrice must therefore return text that toFloat can parse, or a
                            // NumberFormatException is thrown.
                            setMark(AppUtil.formatPrice(info.commentInfo.score).toFloat())
                        }
                    }
                } else { // 未评价

                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
                        findViewById<LinearLayout>(R.id.pingjia_content_layout).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextViewApp>(R.id.pingjia_no_tip_text).apply {
                            visibility = View.VISIBLE
                        }
                    }
                }

            } else {

                // Hidden for orders that are not completed, so a comment area is never shown for
                // them.
                findViewById<LinearLayout>(R.id.pingjia_content_root_layout).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        // The layout inflated for this fragment. It must contain every view id looked up in
        // initView and initViewData.
        return R.layout.main_fragment_daijia_detail
    }
}
