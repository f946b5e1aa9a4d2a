/*
 * Shows the driver's passenger-rating summary: an overall score, total orders and order counts for
 * each star level from 1 to 5. `initView` sets up the static parts, then `initData` shows a
 * loading state and fetches the statistics from the `commentTongji` endpoint. A successful
 * response goes through `nextInfoCommon` and then into `initViewData`, which fills the views.
 * Errors go through `errorInfoCommon`. `retry` repeats the loading-and-fetch step.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.star.Star
import zalneno.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CommentTongjiInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class KehupingjiaActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * 请统一入口
         */
        fun newInstance(mContext: BaseActivity) {
            // The activity starts only when `isNoLoginToLogin` returns true. Otherwise nothing is
            // launched here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, KehupingjiaActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initView(){
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("乘客评价")
        // The star bar only displays the score and does not respond to touch.
        findViewById<Star>(R.id.star_content).setAllowTouch(false)
        findViewById<LinearLayout>(R.id.chengkepingjia).setOnClickListener{
            // Rapid repeat taps are ignored, so the list screen is not opened twice.
            if (AppUtil.isFastClick()){return@setOnClickListener}
            PingjiaListActivity.newInstance(mContext)
        }
        initData()
    }

    private fun initData() {

        showEmptyLoading()
        requestData()
    }
    override fun retry(){
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.commentTongji(), mContext, this, object :HttpObserver<CommentTongjiInfo>(mContext){
            override fun next(t: BaseResponse<CommentTongjiInfo>) {
                // The common success handling runs before the views are filled. If `data` is null,
                // the views keep their layout values.
                BaseRequestUtil.nextInfoCommon(mContext,this@KehupingjiaActivity,null)
                t.data?.apply {    initViewData(this)
               }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@KehupingjiaActivity,errorInfo,null)
            }
        })
        }
    private fun initViewData(info: CommentTongjiInfo) {
        // The score is formatted first and then parsed back to a float, so the stars show the same
        // rounded value as the text next to them.
        findViewById<Star>(R.id.star_content).setMark(AppUtil.formatPrice(info.score).toFloat())
        findViewById<TextViewApp>(R.id.pingjia_score_text).text = AppUtil.formatPrice(info.score)
        findViewById<TextViewApp>(R.id.order_num_text).text = "共${info.totalOrderNum}单"

        // Every level is reset to zero before the loop, so levels missing from `levelList` show
        // "0单" instead of keeping an older value.
        findViewById<TextViewApp>(R.id.order_sum_1).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_2).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_3).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_4).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_5).text = "0单"
        if(info.levelList.isNotEmpty()){
            for (mCommentTongjiInfoItemInfo in info.levelList){
                // Only exact scores of 1.0 to 5.0 update a row, and other values are skipped. For
                // example, the list [{scorel 5.0, orderNum 12}, {scorel 3.0, orderNum 4}] shows
                // "12单" for five stars, "4单" for three stars and "0单" for the rest. If a level
                // appears twice, the later entry wins.
                when(mCommentTongjiInfoItemInfo.scorel){
                    1.0-> findViewById<TextViewApp>(R.id.order_sum_1).text = mCommentTongjiInfoItemInfo.orderNum.toString() + "单"

                    2.0-> findViewById<TextViewApp>(R.id.order_sum_2).text = mCommentTongjiInfoItemInfo.orderNum.toString() + "单"

                    3.0-> findViewById<TextViewApp>(R.id.order_sum_3).text = mCommentTongjiInfoItemInfo.orderNum.toString() + "单"

                    4.0-> findViewById<TextViewApp>(R.id.order_sum_4).text = mCommentTongjiInfoItemInfo.orderNum.toString() + "单"

                    5.0-> findViewById<TextViewApp>(R.id.order_sum_5).text = mCommentTongjiInfoItemInfo.orderNum.toString() + "单"

                }
            }
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.main_activity_kehu_pingjia
    }
}
