/*
 * On the dialog's confirm button, asks the order fragment to update the tapped order, passing
 * STATUS_XIANJINZHIFU_WANCHENG for both status arguments.
 */
package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class ArrivedDismissListener(val clickListener: ArrivedClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, OrderDealFragment2.STATUS_XIANJINZHIFU_WANCHENG
                , OrderDealFragment2.STATUS_XIANJINZHIFU_WANCHENG)
    }
}
