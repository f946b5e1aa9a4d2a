/*
 * A click handler that asks OrderDealFragment to move the order to STATUS_XINGCHENGJINXINGZHONG,
 * unless AppUtil.isFastClick flags the click as too quick.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 已接到客户，开始行程
 */
class ArriveClickListener(
        val orderDealFragment: OrderDealFragment,
        val isPlayVoice: Boolean,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        // The same status is given for both status arguments.
        orderDealFragment.requestUpdateOrderStatus(info, OrderDealFragment.STATUS_XINGCHENGJINXINGZHONG, OrderDealFragment.STATUS_XINGCHENGJINXINGZHONG)
    }
}
