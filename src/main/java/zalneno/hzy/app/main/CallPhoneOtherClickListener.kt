package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 拨打客户手机号
 */
class CallPhoneOtherClickListener(
        val phone: String?,
        val orderDealFragment: OrderDealFragment,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        AppUtil.callPhoneToActivity(orderDealFragment.mContext, phone)
    }
}
