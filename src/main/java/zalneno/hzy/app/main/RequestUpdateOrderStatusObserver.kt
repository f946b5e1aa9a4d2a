package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 更新订单状态 回调
 *
 */
class RequestUpdateOrderStatusObserver(private val fragment: OrderDealFragment, private val orderStatus: Int, private val toStatus: Int, private val info: OrderInfoBean, mContext: BaseActivity) : HttpObserver<String>(mContext) {
    /**
     * Collection stops before any view change. Each branch then rebuilds the screen for toStatus.
     */
    override fun next(t: BaseResponse<String>) {
        //停止采集
        fragment.stopCaiji()
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        //修改订单状态
        fragment.currentOrderStatus = orderStatus
        //刷新界面
        when (toStatus) {
            1 -> {
                fragment.initViewTypeQianwangchufadi(info)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            2 -> {
                fragment.initViewTypeDengdaiKehu(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            3 -> {
                fragment.initViewTypeXingchengJinxingzhong(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            4 -> {
                fragment.initViewTypeXingchengWancheng(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            10 -> {
                //出行已完成
                mContext.showToastCenterText("出行已完成")
                mContext.finish()
            }
            // Status 0 closes the screen without a toast.
            0 -> {
                mContext.finish()
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

}
