/*
 * Handles a tap confirming that the other party paid offline. Unless AppUtil reports a fast click,
 * it shows a one-message confirmation dialog in the fragment's child fragment manager. The
 * dialog's dismissal is handed to OfflinePayConfirmDismissListener, which is built with this
 * listener.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 确认已收到使用线下支付按钮
 */
class OfflinePayConfirmClickListener(
        val orderDealFragment: OrderDealFragment,
        val isPlayVoice: Boolean,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val dialogFragment = AppTipDialogFragment.newInstance("确认对方已使用线下支付？")
        dialogFragment.mOnDismissListener = OfflinePayConfirmDismissListener(this)
        dialogFragment.show(orderDealFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
