/*
 * Timer callback for the waiting counter. The count lives in OrderDealFragment.timeDuration rather
 * than here, and WaitClickListener sends that same value with each wait request.
 */
package zalneno.hzy.app.main

import android.view.View

import zalneno.hzy.app.R

import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 等待计时：每次加一秒并刷新"已等待"
 */
class ScheduleTimerListener(
        val mView: View,
        val orderDealFragment: OrderDealFragment
) : TimerUtil.TimerListener {
    override fun periodTime() {
        orderDealFragment.timeDuration++
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(orderDealFragment.timeDuration)
    }
}
