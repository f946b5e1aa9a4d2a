/*
 * A click handler that asks OrderDealFragment2 to move the order to STATUS_XINGCHENGWANCHENG,
 * passing that status for both status arguments. It drops clicks that AppUtil.isFastClick flags.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

//已到达目的地
internal class ArrivedDestinationListener(val orderFragment: OrderDealFragment2, val isPlayVoice: Boolean,
                                          val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        orderFragment.requestUpdateOrderStatus(info, OrderDealFragment2.STATUS_XINGCHENGWANCHENG, OrderDealFragment2.STATUS_XINGCHENGWANCHENG)
    }
}
