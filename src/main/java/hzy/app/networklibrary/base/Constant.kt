package hzy.app.networklibrary.base

/**
 * 常量
 */
object Constant {
    const val SERVICE_ID =
        539837L //轨迹服务的service id

    /**
     * 客服电话
     */
    var KEFU_PHONE = "0000-000-000"

    var KEFU_PHONE_ANQUAN = "1100-110-110"

    /**
     * 验证手机号请求码
     */
    //注册
    const val CODE_REGISTER = 0

    //绑定
    const val CODE_BIND_PHONE = 1

    //忘记密码
    const val CODE_FORGET_PWD = 2

    //登录
    const val CODE_LOGIN = 3

    /**
     * 进入验证手机界面类型
     */
    //验证码注册登录
    const val ENTRY_TYPE_LOGIN_BY_CODE = 0

    //密码登录
    const val ENTRY_TYPE_LOGIN_BY_PWD = 1

    //验证码注册账号
    const val ENTRY_TYPE_REGISTER = 2

    //验证码修改密码
    const val ENTRY_TYPE_UPDATE_PWD = 3

    //提示登录过期
    const val ENTRY_TYPE_TOKEN_401 = 4

    //账号被删除
    const val ENTRY_TYPE_ACCOUNT_DELETE = 5

    //账号在其他设备登录
    const val ENTRY_TYPE_ACCOUNT_LOGIN_OTHER = 6

    //绑定手机号
    const val ENTRY_TYPE_BIND_PHONE = 7

    //换绑手机号
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 8

    //切换账号
    const val ENTRY_TYPE_QIEHUAN_ZHANGHAO = 9

    /**
     * 微信头像域名
     */
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"


    /**
     * 图片
     */
    const val URL_IMAGE_LOAD_OSS = "http"
    /**
     * 文件夹
     */
    val DIR_IMG = "android/" + App.instance().packageName + "/image" //(图片和视频)根文件夹
    val DIR_VOD = "android/" + App.instance().packageName + "/video"
    val DIR_AUDIO = "android/" + App.instance().packageName + "/audio"

    /**
     * 用户状态
     */
    const val USER_STATUS_XIUXI = 0 //休息
    const val USER_STATUS_TINGDAN = 1 //听单

    /**
     * 认证情况
     */
    const val VERIFY_STATUS_SHENHEZHONG = 0 //审核中
    const val VERIFY_STATUS_YITONGGUO = 1 //已通过
    const val VERIFY_STATUS_YIJUJUE = 2 //被拒绝


    /**
     * 订单状态
     */
    //代付款
    const val ORDER_STATUS_DAIZHIFU = 0
    //代接单
    const val ORDER_STATUS_DAIJIEDAN = 0
    //待配货(或者新订单)
    const val ORDER_STATUS_DAIFAHUO = 1
    //已到达
    const val ORDER_STATUS_YIDAODAO_CHUFADI = 2
    //待收货
    const val ORDER_STATUS_DAISHOUHUO = 2
    //代到达_出发地
    const val ORDER_STATUS_DAIDAODA_CHUFADI = 1
    //代到达_目的地
    const val ORDER_STATUS_DAIDAODA_MUDIDI = 3
    //代结算
    const val ORDER_STATUS_DAIJIESUAN = 4
    //已完成的订单
    const val ORDER_STATUS_YIWANCHENG = 10
    //已完成的订单
    const val ORDER_STATUS_YIWANCHENG_GOLD = 10
    //已取消
    const val ORDER_STATUS_YIQUXIAO = 11
    //已取消
    const val ORDER_STATUS_YIQUXIAO_GOLD = 11

    /**
     * 处理方式
     */
    const val DEAL_TYPE_TO_FINISH = 0
    const val DEAL_TYPE_TO_MAIN = 1

    /**
     * 支付状态
     */
    const val PAY_STATUS_WEIZHIFU = 0
    const val PAY_STATUS_YIZHIFU = 1
    const val PAY_STATUS_DAIFUKUAN = 2
    const val PAY_STATUS_YITUIKUAN = 3

    /**
     * 订单类型
     */
    //出行单
    const val ORDER_TYPE_CHUXINGDAN = 0
    //代驾单 - 实时
    const val ORDER_TYPE_DAIJIADAN_SHISHI = 1
    //代驾单 - 预约
    const val ORDER_TYPE_DAIJIADAN_YUYUE = 2
    //代驾单 - 代叫
    const val ORDER_TYPE_DAIJIADAN_DAIJIAO = 3

    /**
     * 路线
     */
    const val ORDER_ROUTE_MIDDLE = 0 //中间节点
    const val ORDER_ROUTE_START = 1  //起点
    const val ORDER_ROUTE_END = 2  //终点

    //订单推送 申诉状态
    //待处理
    const val ORDER_PUSH_STATUS_DAICHULI = 0
    //已通过
    const val ORDER_PUSH_STATUS_YITONGGUO = 1
    //已拒绝
    const val ORDER_PUSH_STATUS_YIJUJUE = 2

    /**
     * 支付类型
     */
    //支付宝支付
    const val TYPE_ZHIFU_ZFB = 0
    //微信支付
    const val TYPE_ZHIFU_WX = 1
    //余额支付
    const val TYPE_ZHIFU_YUE = 2
    //现金支付
    const val TYPE_ZHIFU_XIANJIN = 3

    /**
     * 优惠券
     */
    //未开始
    const val COUPON_STATUS_WEIKAISHI = 0
    //待使用
    const val COUPON_STATUS_DAISHIYONG = 1
    //已使用
    const val COUPON_STATUS_YISHIYONG = 2
    //已到期
    const val COUPON_STATUS_YIDAOQI = 3


    //推送
    /**
     * 广播Action:推送
     */
    const val ACTION_JPUSH = 0

    const val KEY_ACTION_TYPE = "action"
    /**
     * Action类型:推送
     */
    const val KEY_ACTION_MESSAGE = "actionmessage"
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

}
