/*
 * Two HTTP observers handle the reply to a request that pauses or resumes waiting for the
 * customer: one is bound to OrderDealFragment and one to OrderDealFragment2. On success each
 * restarts the fragment's request timer, then flips the left action button, its tip image and the
 * elapsed-wait text. Each also starts or cancels the wait timer and records the new state on the
 * order's first driver entry. On failure both restart the request timer and leave the view alone;
 * only the OrderDealFragment2 version also reports the error.
 */
package zalneno.hzy.app.main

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
 * 修改订单等待时间
 */
class RequestOrderWaitObserver(private val fragment: OrderDealFragment, private val isWait: Int, private val info: OrderInfoBean, mContext: BaseActivity) : HttpObserver<String>(mContext) {
    /**
     * An isWait of 0 pauses waiting: the wait timer is cancelled and the button offers to start
     * again. Any other value, such as 1, resumes waiting and starts the timer with 1000. Both
     * branches show fragment.timeDuration formatted as minutes and seconds.
     */
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        fragment.timerUtilRequest?.startTimer(mContext, fragment.requestDuration, fragment.requestDuration)
        if (isWait == 0) {
            fragment.timerUtil?.cancelTime()
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            // Only the first driver entry is updated; with an empty orderDriverList the view still
            // changes but the order keeps its old flag.
            if (info.orderDriverList.isNotEmpty()) {
                info.orderDriverList[0].setIsWait(0)
            }
        } else {
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            fragment.timerUtil?.startTimer(mContext, 1000)
            if (info.orderDriverList.isNotEmpty()) {
                info.orderDriverList[0].setIsWait(1)
            }
        }
    }

    /**
     * Restarting the request timer with requestDuration is the only effect here.
     */
    override fun error(errorInfo: String?) {
        fragment.timerUtilRequest?.startTimer(mContext, fragment.requestDuration, fragment.requestDuration)
    }

}

/**
 * Same flow as RequestOrderWaitObserver, for OrderDealFragment2, with the branches in the opposite
 * order and mView asserted non-null with !!.
 */
class RequestOrderWaitCallback(val orderFragment: OrderDealFragment2, val isWait: Int,
                               val info: OrderInfoBean, activity: BaseActivity) :
        HttpObserver<String>(activity) {
    /**
     * Unlike RequestOrderWaitObserver.error, this passes the error to
     * BaseRequestUtil.errorInfoCommon before the request timer restarts.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, orderFragment, errorInfo, null, 1)
        orderFragment.timerUtilRequest?.startTimer(mContext, orderFragment.requestDuration,
                orderFragment.requestDuration)
    }

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, orderFragment, null, 1)
        orderFragment.timerUtilRequest?.startTimer(mContext, orderFragment.requestDuration,
                orderFragment.requestDuration)
        if (!(isWait == 0)) {
            orderFragment.mView!!.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_text_left).setText("暂停等待")
            orderFragment.mView!!.findViewById<TextViewApp>(R.id.action_tip_text_left).setText(
                    "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(orderFragment.timeDuration))
            orderFragment.timerUtil?.startTimer(mContext,1000);
            if (info.orderDriverList.isNotEmpty()) {
                info.orderDriverList[0].setIsWait(1)
            }
        } else {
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
