package zalneno.hzy.app.main

//拨打客户手机号 (出行单): the same call as RealtimePhoneListener
internal typealias TaxiPhoneListener = RealtimePhoneListener
