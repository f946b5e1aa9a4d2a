package zalneno.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

//行程进行中开始/暂停等待
internal class JinxingzhongLeftListener(val mView: View, val orderFragment: OrderDealFragment2, val isPlayVoice: Boolean,
                                        val info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // The wait callback flips isWait on this bean, so the next tap sends the opposite request.
        val isWaiting = info.orderDriverList.isNotEmpty() && info.orderDriverList[0].isWait != 0
        orderFragment.requestOrderWait(info, if (isWaiting) 0 else 1, orderFragment.timeDuration)
    }
}
