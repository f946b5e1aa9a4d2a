package zalneno.hzy.app.main

/**
 * 拨打客户手机号 (打车单): the same call as CallPhoneClickListener.
 */
typealias CallPhoneOtherClickListener = CallPhoneClickListener
