/*
 * On a click that is not a fast repeat, asks OrderDealFragment to move this order to
 * STATUS_DENGDAIKEHU, passing that status for both status arguments.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 已到达出发地
 */
class StartNavigationClickListener(
        val orderDealFragment: OrderDealFragment,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        orderDealFragment.requestUpdateOrderStatus(info, OrderDealFragment.STATUS_DENGDAIKEHU, OrderDealFragment.STATUS_DENGDAIKEHU)
    }
}
