package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class ConfirmUnpaidDismissListener(val clickListener: ConfirmUnpaidClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // Confirming requests status 10, with both status arguments set to 10.
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, 10, 10)
    }
}
