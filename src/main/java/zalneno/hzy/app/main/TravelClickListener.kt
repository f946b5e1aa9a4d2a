package zalneno.hzy.app.main

/**
 * 行程进行中 开始/暂停等待: the same toggle as while waiting for the customer.
 */
typealias TravelClickListener = WaitClickListener
