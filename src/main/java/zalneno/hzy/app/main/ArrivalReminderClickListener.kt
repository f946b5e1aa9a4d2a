/*
 * Handles a tap that reminds the other party to pay for the trip. Unless AppUtil reports a fast
 * click, it shows a two-button tip dialog in the fragment's child fragment manager. The dialog's
 * dismissal goes to ArrivalReminderDismissListener, which reads this listener's fragment and
 * order.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 提醒用户支付出行费用
 */
class ArrivalReminderClickListener(
        val orderDealFragment: OrderDealFragment,
        val isPlayVoice: Boolean,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val dialogFragment = AppTipDialogFragment.newInstance("目的地已到达，提醒对方支付出行费用",
                true, true, "已支付", "暂未支付")
        dialogFragment.mOnDismissListener = ArrivalReminderDismissListener(this)
        dialogFragment.show(orderDealFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
