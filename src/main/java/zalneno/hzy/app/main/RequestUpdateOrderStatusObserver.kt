/*
 * Two HTTP observers apply the result of an order status change, one for OrderDealFragment and one
 * for OrderDealFragment2, with matching steps. On success each stops collection through stopCaiji,
 * runs the common success handling and stores orderStatus as the fragment's current status. Each
 * then branches on toStatus. The four trip stages redraw the matching view and refetch order
 * details, while STATUS_DENGDAIJIEDAN and STATUS_XIANJINZHIFU_WANCHENG close the activity. On
 * failure only the common error handling runs, so the stored status and collection are left as
 * they were.
 */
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
     * orderStatus and toStatus are kept apart: currentOrderStatus takes orderStatus, while the
     * view follows toStatus. A toStatus that matches none of the branches changes only the stored
     * status and stops collection.
     */
    override fun next(t: BaseResponse<String>) {
        //停止采集
        fragment.stopCaiji()
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        //修改订单状态
        fragment.currentOrderStatus = orderStatus
        //刷新界面
        when (toStatus) {
            OrderDealFragment.STATUS_QIANWANGCHUFADI -> {
                // Unlike the other stage views, this one takes no second flag.
                fragment.initViewTypeQianwangchufadi(info)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    // With an empty orderId the stage view is still redrawn from info, but no
                    // detail request is sent.
                    fragment.requestData()
                }
            }
            OrderDealFragment.STATUS_DENGDAIKEHU -> {
                fragment.initViewTypeDengdaiKehu(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            OrderDealFragment.STATUS_XINGCHENGJINXINGZHONG -> {
                fragment.initViewTypeXingchengJinxingzhong(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            OrderDealFragment.STATUS_XINGCHENGWANCHENG -> {
                fragment.initViewTypeXingchengWancheng(info, true)
                //获取订单详情
                if (fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            OrderDealFragment.STATUS_XIANJINZHIFU_WANCHENG -> {
                //出行已完成
                mContext.showToastCenterText("出行已完成")
                mContext.finish()
            }
            OrderDealFragment.STATUS_DENGDAIJIEDAN -> {
                mContext.finish()
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

}

//更新订单状态成功后，按目标状态刷新界面或关闭界面
class UpdateOrderStatusCallback(val orderFragment: OrderDealFragment2, val orderStatus: Int
                                       , val toStatus: Int,val info: OrderInfoBean, activity: BaseActivity)
    : HttpObserver<String>(activity){
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, orderFragment, errorInfo, null, 1)
    }

    /**
     * Same order of steps as RequestUpdateOrderStatusObserver.next: collection is stopped and the
     * status stored before the branch, and an unmatched toStatus leaves the view unchanged.
     */
    override fun next(t: BaseResponse<String>) {
        orderFragment.stopCaiji()
        BaseRequestUtil.nextInfoCommon(mContext, orderFragment, null, 1)
        orderFragment.currentOrderStatus = orderStatus
        when(toStatus){
            OrderDealFragment2.STATUS_DENGDAIJIEDAN->{
                mContext.finish()
            }
            OrderDealFragment2.STATUS_QIANWANGCHUFADI->{//前往出发地
                orderFragment.initViewTypeQianwangchufadi(info)
                if(orderFragment.orderId.isNotEmpty()){//刷新界面信息
                    orderFragment.requestData()
                }
            }
            OrderDealFragment2.STATUS_DENGDAIKEHU->{
                orderFragment.initViewTypeDengdaiKehu(info, true)
                if(orderFragment.orderId.isNotEmpty()){//刷新界面信息
                    orderFragment.requestData()
                }
            }
            OrderDealFragment2.STATUS_XINGCHENGJINXINGZHONG->{
                orderFragment.initViewTypeXingchengJinxingzhong(info, true)
                if(orderFragment.orderId.isNotEmpty()){//刷新界面信息
                    orderFragment.requestData()
                }
            }
            OrderDealFragment2.STATUS_XINGCHENGWANCHENG->{
                orderFragment.initViewTypeXingchengWancheng(info, true)
                if(orderFragment.orderId.isNotEmpty()){//刷新界面信息
                    orderFragment.requestData()
                }
            }
            OrderDealFragment2.STATUS_XIANJINZHIFU_WANCHENG->{
                mContext.showToastCenterText("出行已完成")
                mContext.finish()
            }
        }

    }
}
