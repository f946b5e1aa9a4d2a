/*
 * Reads the fragment and order from the click listener that created it; only confirm is handled,
 * sending STATUS_XIANJINZHIFU_WANCHENG twice to requestUpdateOrderStatus.
 */
package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class ConfirmUnpaidDismissListener(val clickListener: ConfirmUnpaidClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, OrderDealFragment2.STATUS_XIANJINZHIFU_WANCHENG, OrderDealFragment2.STATUS_XIANJINZHIFU_WANCHENG)
    }
}
