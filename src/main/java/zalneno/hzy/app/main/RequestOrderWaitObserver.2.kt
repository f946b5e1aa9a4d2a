package zalneno.hzy.app.main

import android.app.Activity
import android.widget.ImageView

import zalneno.hzy.app.R

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * Applies the result of starting or pausing the wait; isWait 0 means pause.
 */
class RequestOrderWaitObserver(val orderFragment: OrderDealFragment2, val isWait: Int,
                               val info: OrderInfoBean, activity: BaseActivity) :
        HttpObserver<String>(activity) {
    override fun error(errorInfo: String?) {
        // The request timer restarts on failure too, so a failed call does not stop it.
        orderFragment.timerUtilRequest?.startTimer(mContext as Activity, orderFragment.requestDuration,
                orderFragment.requestDuration)
    }

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, orderFragment, null, 1)
        orderFragment.timerUtilRequest?.startTimer(mContext as Activity, orderFragment.requestDuration,
                orderFragment.requestDuration)
        // A nonzero isWait shows the waiting state and ticks the elapsed time every 1000 ms.
        if (!(isWait == 0)) {
            orderFragment.mView!!.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_text_left).setText("暂停等待")
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_tip_text_left).setText(
                    "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(orderFragment.timeDuration))
            orderFragment.timerUtil?.startTimer(mContext as Activity,1000);
            // Only the first driver entry is updated; an empty list is left alone.
            if (info.orderDriverList.isNotEmpty()) {
                info.orderDriverList[0].setIsWait(1)
            }
        } else {
            // The tick stops first; the label keeps the accumulated timeDuration rather than
            // resetting it.
            orderFragment.timerUtil?.cancelTime()
            orderFragment.mView!!.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_text_left).setText("开始等待")
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_tip_text_left).setText(
                    "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(orderFragment.timeDuration))
            if (info.orderDriverList.isNotEmpty()) {
                info.orderDriverList[0].setIsWait(0)
            }
        }
    }
}
