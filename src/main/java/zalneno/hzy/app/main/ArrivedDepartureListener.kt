/*
 * A click handler that asks OrderDealFragment2 to move the order to STATUS_DENGDAIKEHU. It ignores
 * clicks that AppUtil.isFastClick flags as too quick.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

//已到达出发地
internal class ArrivedDepartureListener(val orderFragment: OrderDealFragment2, val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        orderFragment.requestUpdateOrderStatus(info, OrderDealFragment2.STATUS_DENGDAIKEHU, OrderDealFragment2.STATUS_DENGDAIKEHU)
    }
}
