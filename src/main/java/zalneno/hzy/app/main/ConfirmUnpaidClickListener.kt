/*
 * Handles a tap by opening a one-message confirm dialog in the order fragment's child fragment
 * manager; ConfirmUnpaidDismissListener then applies the same status update as the arrived flow.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ConfirmUnpaidClickListener(val orderFragment: OrderDealFragment2, val isPlayVoice: Boolean,
                                          val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Fast repeated taps are ignored.
        if(AppUtil.isFastClick()){
            return
        }
        val tipDialogFragment = AppTipDialogFragment.newInstance("确认对方已使用线下支付？")
        tipDialogFragment.mOnDismissListener=ConfirmUnpaidDismissListener(this)
        tipDialogFragment.show(orderFragment.childFragmentManager,AppTipDialogFragment::class.java.name)
    }
}
