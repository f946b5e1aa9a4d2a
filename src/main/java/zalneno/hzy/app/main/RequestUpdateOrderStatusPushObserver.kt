/*
 * Two HTTP observers handle the reply to accepting or rejecting a pushed order, one for
 * OrderDealFragment and one for OrderDealFragment2. On success each posts
 * RefreshPushOrderListEvent through EventBus before checking the result, so the list refreshes
 * whether the order was accepted or rejected. Then ORDER_PUSH_STATUS_YITONGGUO switches the view
 * to the heading-to-departure stage, and any other value shows a rejection toast and closes the
 * activity. On failure only the common error handling runs and no refresh event is posted.
 */
package zalneno.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 更新订单状态 回调
 *
 */
class RequestUpdateOrderStatusPushObserver(private val fragment: OrderDealFragment, private val orderStatusPush: Int, private val info: OrderInfoBean, mContext: BaseActivity) : HttpObserver<String>(mContext) {
    override fun next(t: BaseResponse<String>) {
        EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
        BaseRequestUtil.nextInfoCommon(mContext, fragment,null,1)
        //刷新界面
        if (orderStatusPush == Constant.ORDER_PUSH_STATUS_YITONGGUO) {
            // The view is built straight from info; unlike the status-change observer, no detail
            // request follows.
            fragment.initViewTypeQianwangchufadi(info)
        } else {
            mContext.showToastCenterText("已拒绝接单")
            mContext.finish()
        }

    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

}

class RequestUpdateOrderStatusPushCallback(val orderFragment: OrderDealFragment2, val orderStatusPush: Int
                                           ,val info:OrderInfoBean, activity: BaseActivity)
    : HttpObserver<String>(activity){
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, orderFragment, errorInfo, null, 1)
    }

    override fun next(t: BaseResponse<String>) {
        //需要刷新待抢列表
        EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
        BaseRequestUtil.nextInfoCommon(mContext, orderFragment, null, 1)
        when(orderStatusPush){
            Constant.ORDER_PUSH_STATUS_YITONGGUO->{
                orderFragment.initViewTypeQianwangchufadi(info)
            }
            else->{
                mContext.showToastCenterText("已拒绝接单")
                mContext.finish()
            }
        }

    }
}
