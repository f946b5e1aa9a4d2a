/*
 * Does the same refusal confirmation for OrderDealFragment2. A click that is not a fast repeat
 * opens a tip dialog, and confirming it calls requestUpdateOrderStatusPush with the refuse status
 * for this order.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class RejectOrderListener(val orderFragment: OrderDealFragment2, val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val tipDialogFragment = AppTipDialogFragment.newInstance("确定拒绝接单？")
        // Confirming sends push status 2 (refuse); the push callback then closes the screen.
        tipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                orderFragment.requestUpdateOrderStatusPush(info, Constant.ORDER_PUSH_STATUS_YIJUJUE)
            }
        }
        // The dialog is attached to the fragment's childFragmentManager, tagged with the dialog
        // class name.
        tipDialogFragment.show(orderFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
