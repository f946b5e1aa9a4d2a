/*
 * When the dialog's confirm button is pressed, asks the fragment to move this listener's order to
 * STATUS_XIANJINZHIFU_WANCHENG, passing that constant for both status arguments.
 */
package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class ArrivalReminderDismissListener(private val clickListener: ArrivalReminderClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.orderDealFragment.requestUpdateOrderStatus(clickListener.info, OrderDealFragment.STATUS_XIANJINZHIFU_WANCHENG, OrderDealFragment.STATUS_XIANJINZHIFU_WANCHENG)
    }
}
