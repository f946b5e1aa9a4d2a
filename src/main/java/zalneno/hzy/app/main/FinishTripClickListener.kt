/*
 * A click handler that asks OrderDealFragment to move the order to STATUS_XINGCHENGWANCHENG,
 * unless AppUtil.isFastClick flags the click.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 已到达目的地
 */
class FinishTripClickListener(
        val orderDealFragment: OrderDealFragment,
        val isPlayVoice: Boolean,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        // The same status is passed for both status arguments.
        orderDealFragment.requestUpdateOrderStatus(info, OrderDealFragment.STATUS_XINGCHENGWANCHENG, OrderDealFragment.STATUS_XINGCHENGWANCHENG)
    }
}
