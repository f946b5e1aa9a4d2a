package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class OfflinePayConfirmDismissListener(val clickListener: OfflinePayConfirmClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // Confirming offline payment sends status 10, which the status observer treats as finished.
        clickListener.orderDealFragment.requestUpdateOrderStatus(clickListener.info, OrderDealFragment.STATUS_XIANJINZHIFU_WANCHENG, OrderDealFragment.STATUS_XIANJINZHIFU_WANCHENG)
    }
}
