package hzy.app.networklibrary.basbean

/**
 * The driver: today's figures, listening state, receiving type and base info.
 */
class PersonInfoBean {
    //已接订单总数, 今日之前已接的订单数
    var totalReceiveOrderNum = 0
    var currentReceiveOrderNum = 0
    //今日听单时长(秒), 最近一次开始听单的时间(毫秒, 0 未在听单)
    var todayListenDuration = 0L
    var todayLastListenTime = 0L
    //0休息 1听单
    var status = 0
    var todayIncome = 0.0
    var receivingType = 0
    var headIcon: String? = null
    var nickname: String? = null
    var address: String? = null
    var tel: String? = null
    var cardFront: String? = null
    var cardBack: String? = null
    var driveCertificateMain: String? = null
    var driveCertificateVice: String? = null
    var carNo: String? = null
    var carColor: String? = null
    var carModel: String? = null
}
