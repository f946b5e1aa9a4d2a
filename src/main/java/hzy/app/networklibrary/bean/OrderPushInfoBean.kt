package hzy.app.networklibrary.bean

/**
 * An order dispatched to the driver, to accept or refuse.
 */
class OrderPushInfoBean {
    var id = 0
    //0 未显示过
    var isShow = 0
    var createTime = 0L
    var content = ""
    var orderInfo = OrderInfoBean()
}
