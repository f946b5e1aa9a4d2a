/*
 * Maps an order's status and payment type to checks and Chinese labels. Every status other than
 * completed or cancelled counts as in progress, including waiting to be taken and waiting for
 * payment. Only those two final states allow deletion.
 */
package hzy.app.networklibrary.util.order

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.bean.OrderInfoBean

/**
 * The order states the lists and the detail show, from the order's status and payment type.
 */
object OrderUtil {

    //未完成也未取消
    fun isOrderJinxingz(info: OrderInfoBean): Boolean = !isCompletedOrder(info) && !isCanceledOrder(info)

    fun isCompletedOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_YIWANCHENG

    //已到达目的地, 待支付
    fun isDaijiesuanOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_DAIJIESUAN

    fun isCanceledOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_YIQUXIAO

    fun isDaijiedanOrder(info: OrderInfoBean): Boolean = info.status == Constant.ORDER_STATUS_DAIJIEDAN

    fun isCanDeleteOrder(info: OrderInfoBean): Boolean = isCompletedOrder(info) || isCanceledOrder(info)

    /**
     * Any status not listed, including an unknown one, shows as cancelled.
     */
    fun getOrderStatusTipText(info: OrderInfoBean): String = when (info.status) {
        Constant.ORDER_STATUS_DAIJIEDAN -> "待接单"
        Constant.ORDER_STATUS_DAIDAODA_CHUFADI -> "前往出发地"
        Constant.ORDER_STATUS_YIDAODAO_CHUFADI -> "已到达出发地"
        Constant.ORDER_STATUS_DAIDAODA_MUDIDI -> "行程中"
        Constant.ORDER_STATUS_DAIJIESUAN -> "待支付"
        Constant.ORDER_STATUS_YIWANCHENG -> "已完成"
        else -> "已取消"
    }

    /**
     * Any pay type not listed, including an unset one, shows as cash.
     */
    fun getPaymentTypeTipText(info: OrderInfoBean): String = when (info.payType) {
        Constant.TYPE_ZHIFU_ZFB -> "支付宝支付"
        Constant.TYPE_ZHIFU_WX -> "微信支付"
        Constant.TYPE_ZHIFU_YUE -> "余额支付"
        else -> "现金支付"
    }
}
