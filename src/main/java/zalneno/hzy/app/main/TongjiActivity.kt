/*
 * Loads the driver's own profile with one userInfo request and fills four figures from it. The two
 * links open KehupingjiaActivity and the driver info form in its user-info mode. Both the first
 * load and a retry show the loading view before requesting. Success and failure go through the
 * common handlers with no refresh layout. Nothing reloads while the screen stays open, so the
 * listening time reflects the moment the response arrived.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.mine.UploadInfoActivity
import zalneno.hzy.app.mine.UploadInfoFragment

/**
 * The driver's figures: today's orders, income and listening time, and all orders; links to the
 * passengers' ratings and the driver's info.
 */
class TongjiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, TongjiActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_tongji
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("收入统计")
        findViewById<TextViewApp>(R.id.pingjia_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            KehupingjiaActivity.newInstance(mContext)
        }
        findViewById<TextViewApp>(R.id.driver_info_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UploadInfoActivity.newInstance(mContext, UploadInfoFragment.ENTRY_TYPE_USER_INFO)
        }
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TongjiActivity, null)
                // With null data, the text views keep whatever the layout gave them.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TongjiActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: PersonInfoBean) {
        // Today's count is derived as totalReceiveOrderNum minus currentReceiveOrderNum; e.g. 120
        // and 115 show 5.
        findViewById<TextViewApp>(R.id.dingdan_num_text).text = "今日接单：${info.totalReceiveOrderNum - info.currentReceiveOrderNum}单"
        findViewById<TextViewApp>(R.id.shouru_text).text = "今日收入：${AppUtil.formatPrice(info.todayIncome)}元"
        // When todayLastListenTime is non-zero, the whole seconds elapsed since that millisecond
        // time are added to the stored duration; e.g. 600 stored plus 90 s elapsed gives 690.
        val listenSeconds = if (info.todayLastListenTime != 0L) {
            info.todayListenDuration + (System.currentTimeMillis() - info.todayLastListenTime) / 1000
        } else {
            info.todayListenDuration
        }
        // The formatter takes milliseconds, so the seconds are multiplied by 1000 again.
        findViewById<TextViewApp>(R.id.tingdan_time_text).text = "今日听单：${FormatTimeUtil.formatTimeMsToHmsmEn(listenSeconds * 1000)}"
        findViewById<TextViewApp>(R.id.total_order_text).text = "累计接单：${info.totalReceiveOrderNum}单"
    }
}
