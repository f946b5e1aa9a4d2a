/*
 * Asks for confirmation before refusing an order. A click that is not a fast repeat shows a tip
 * dialog, and only that dialog's confirm callback sends the refuse push status for this order to
 * OrderDealFragment.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 拒绝接单
 */
class RejectOrderClickListener(
        val orderDealFragment: OrderDealFragment,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        val dialogFragment = AppTipDialogFragment.newInstance("确定拒绝接单？")
        // Confirming sends push status 2 (refuse); the push observer then closes the screen.
        dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                orderDealFragment.requestUpdateOrderStatusPush(info, Constant.ORDER_PUSH_STATUS_YIJUJUE)
            }
        }
        // The dialog is shown through the fragment's childFragmentManager, so it belongs to the
        // fragment rather than the activity.
        dialogFragment.show(orderDealFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
