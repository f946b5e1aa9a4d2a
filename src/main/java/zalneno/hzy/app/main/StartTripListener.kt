/*
 * On a click that is not a fast repeat, asks OrderDealFragment2 to move this order to
 * STATUS_XINGCHENGJINXINGZHONG, passing that status for both status arguments.
 */
package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

//已接到客户，开始行程
internal class StartTripListener(val orderFragment: OrderDealFragment2, val isPlayVoice: Boolean,
                                 val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        orderFragment.requestUpdateOrderStatus(info, OrderDealFragment2.STATUS_XINGCHENGJINXINGZHONG, OrderDealFragment2.STATUS_XINGCHENGJINXINGZHONG)
    }
}
