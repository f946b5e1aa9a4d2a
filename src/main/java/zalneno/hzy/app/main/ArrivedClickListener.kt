/*
 * Handles a tap on an order by showing a two-button tip dialog in the order fragment's child
 * fragment manager; on confirm, ArrivedDismissListener updates the order's status.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ArrivedClickListener(val orderFragment: OrderDealFragment2, val isPlayVoice: Boolean,
                                    val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Quick repeated taps are dropped, so a double tap opens only one dialog.
        if(AppUtil.isFastClick()){
            return
        }
        val tipDialogFragment = AppTipDialogFragment.newInstance("目的地已到达，提醒对方支付出行费用", true
                , true, "已支付", "暂未支付")
        tipDialogFragment.mOnDismissListener=ArrivedDismissListener(this)
        tipDialogFragment.show(orderFragment.childFragmentManager,AppTipDialogFragment::class.java.name)
    }
}
