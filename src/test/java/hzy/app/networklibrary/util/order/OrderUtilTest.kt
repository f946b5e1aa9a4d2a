/*
 * Checks OrderUtil's status predicates and tip texts over the status codes in statuses, building a
 * bare OrderInfoBean for each code.
 */
package hzy.app.networklibrary.util.order

import hzy.app.networklibrary.bean.OrderInfoBean
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderUtilTest {

    private fun order(status: Int, payType: Int = 0) = OrderInfoBean().apply { this.status = status; this.payType = payType }

    private val statuses = listOf(0, 1, 2, 3, 4, 10, 11)

    /**
     * Returns the codes, in list order, for which the rule holds; for example, isCanDeleteOrder is
     * expected to hold only for 10 and 11.
     */
    private fun holds(rule: (OrderInfoBean) -> Boolean) = statuses.filter { rule(order(it)) }

    @Test
    fun statesFollowTheStatus() {
        assertEquals(listOf(0, 1, 2, 3, 4), holds(OrderUtil::isOrderJinxingz))
        assertEquals(listOf(0), holds(OrderUtil::isDaijiedanOrder))
        assertEquals(listOf(4), holds(OrderUtil::isDaijiesuanOrder))
        assertEquals(listOf(10), holds(OrderUtil::isCompletedOrder))
        assertEquals(listOf(11), holds(OrderUtil::isCanceledOrder))
        assertEquals(listOf(10, 11), holds(OrderUtil::isCanDeleteOrder))
        assertEquals(listOf("待接单", "前往出发地", "已到达出发地", "行程中", "待支付", "已完成", "已取消"),
            statuses.map { OrderUtil.getOrderStatusTipText(order(it)) })
        // payType 0 to 3 map in order to the four payment texts; the status is fixed at 10, the
        // completed code.
        assertEquals(listOf("支付宝支付", "微信支付", "余额支付", "现金支付"), (0..3).map { OrderUtil.getPaymentTypeTipText(order(10, it)) })
    }
}
