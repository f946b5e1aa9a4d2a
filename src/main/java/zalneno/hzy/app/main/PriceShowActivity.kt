/*
 * Shows a fare breakdown for a trip and lets the header link open the pricing rules screen. The
 * launcher passes the entry type, order id, distance, duration and order type as intent extras,
 * and onCreate copies them into fields before the base setup runs. initView sets the header and
 * the wait-fee section by order type, then loads: requestData asks the price API either for an
 * estimate from distance and duration or for the current price of an existing order. When a
 * response arrives, initViewData fills every fee row and shows either the estimated total panel or
 * the current price panel.
 */
package zalneno.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.main_activity_price_show.*

/**
 * 功能描述: 出行费用显示
 */
class PriceShowActivity : AppBaseActivity() {

    companion object {

        /**
         * Only entryType and orderId are required; distance is divided by 1000 before the request,
         * so 2500 is sent as 2.5.
         */
        fun newInstance(mContext: Context, entryType: Int, orderId: String, title: String = "出行费用", distance: Int = 0, duration: Int = 0, orderType: Int = 0) {
            mContext.startActivity(Intent(mContext, PriceShowActivity::class.java).putExtra("entryType", entryType).putExtra("title", title).putExtra("orderId", orderId).putExtra("distance", distance).putExtra("orderType", orderType).putExtra("duration", duration))
        }

        /**
         * Estimate mode; any entryType other than ENTRY_TYPE_DANGQIAN_PRICE behaves the same way.
         */
        const val ENTRY_TYPE_YUGU = 0

        /**
         * Current-price mode: the request sends the order id instead of distance and duration.
         */
        const val ENTRY_TYPE_DANGQIAN_PRICE = 1
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var title = ""

    private var entryType = 0

    private var orderId = ""

    private var orderType = 0

    private var distance = 0

    private var duration = 0

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so the fields are already set when the base class
        // begins its setup.
        orderType = intent.getIntExtra("orderType", orderType)
        distance = intent.getIntExtra("distance", distance)
        duration = intent.getIntExtra("duration", duration)
        entryType = intent.getIntExtra("entryType", entryType)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.title = title
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "计价规则"
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            JijiaguizeActivity.newInstance(mContext)
        }
        // Both wait-fee blocks show only when the order type differs from ORDER_TYPE_CHUXINGDAN.
        dengdai_price_info_layout.visibility = if (orderType != Constant.ORDER_TYPE_CHUXINGDAN) View.VISIBLE else View.GONE
        dengdai_price_tip_info_layout.visibility = if (orderType == Constant.ORDER_TYPE_CHUXINGDAN) View.GONE else View.VISIBLE
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    // Retries the same request that initData makes, showing the loading view again first.
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     *是否从当前价格进入
     */
    private fun isFromDangqianPrice(): Boolean {
        return entryType == ENTRY_TYPE_DANGQIAN_PRICE
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // Arguments by mode: in estimate mode it sends (distance/1000, duration, null, flag); in
        // current-price mode it sends (null, null, orderId, flag). The flag is 1 for any order
        // type other than ORDER_TYPE_CHUXINGDAN, otherwise 0.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.yuguOrderPriceChuxing(if (isFromDangqianPrice()) null else distance.toDouble() / 1000.0, if (isFromDangqianPrice()) null else duration, if (isFromDangqianPrice()) orderId else null, if (orderType != Constant.ORDER_TYPE_CHUXINGDAN) 1 else 0), mContext, this@PriceShowActivity, object : HttpObserver<PredictOrderInfoBean?>(mContext) {
            override fun next(t: BaseResponse<PredictOrderInfoBean?>) {
                // The shared success handling runs on every success, even when data is null; only
                // then is the view filled.
                BaseRequestUtil.nextInfoCommon(mContext, this@PriceShowActivity, null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PriceShowActivity, errorInfo, null)
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initViewData(info: PredictOrderInfoBean) {
        // The true argument is passed to formatPrice only for money amounts; minutes and
        // kilometres are formatted without it.
        qibufei_price_text.text = "${AppUtil.formatPrice(info.startingPrice, true)}元"
        shichang_time_text.text = "时长费(${AppUtil.formatPrice(info.duration)}分钟)"
        shichang_money_text.text = "${AppUtil.formatPrice(info.timeSurcharge, true)}元"
        shichang_time_text_tip.text = "计费时长(${AppUtil.formatPrice(info.duration)}分钟)"
        shichang_money_text_tip.text = "${AppUtil.formatPrice(info.timeSurcharge, true)}元"
        dengdai_time_text.text = "等待费(${AppUtil.formatPrice(info.waitTime)}分钟)"
        dengdai_money_text.text = "${AppUtil.formatPrice(info.waitTimeMoney, true)}元"
        dengdai_time_text_tip.text = "等待时长(${AppUtil.formatPrice(info.waitTime)}分钟)"
        dengdai_money_text_tip.text = "${AppUtil.formatPrice(info.waitTimeMoney, true)}元"
        lichengfei_text.text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
        lichengfei_money_text.text = "${AppUtil.formatPrice(info.distanceSurcharge, true)}元"
        lichengfei_text_tip.text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
        lichengfei_money_text_tip.text = "${AppUtil.formatPrice(info.distanceSurcharge, true)}元"
        // Both branches hide the yuantufei and youhuiquan rows; only the estimated-total panel and
        // the current-price panel swap.
        if (isFromDangqianPrice()) {
            yuantufei_layout.visibility = View.GONE
            yuantufei_layout_tip.visibility = View.GONE
            youhuiquan_layout.visibility = View.GONE
            youhuiquan_layout_tip.visibility = View.GONE
            yugu_feiyong_layout.visibility = View.GONE
            yugu_tip_text.visibility = View.GONE
            dangqian_price_layout.visibility = View.VISIBLE
        } else {
            yuantufei_layout.visibility = View.GONE
            yuantufei_layout_tip.visibility = View.GONE
            youhuiquan_layout.visibility = View.GONE
            youhuiquan_layout_tip.visibility = View.GONE
            yugu_feiyong_layout.visibility = View.VISIBLE
            yugu_tip_text.visibility = View.VISIBLE
            dangqian_price_layout.visibility = View.GONE
        }
        // Both totals get orderSum, and the earlier visibility choice decides which one the user
        // sees.
        yugu_feiyong_text.text = "${AppUtil.formatPrice(info.orderSum, true)}元"
        dangqian_price_text.text = "${AppUtil.formatPrice(info.orderSum, true)}元"
    }

}
