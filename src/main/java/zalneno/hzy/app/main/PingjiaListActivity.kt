/*
 * Lists comments in pages of 10, with pull-to-refresh and load-more. A refresh or a retry resets
 * the inherited pageNum to 1. Each successful response appends its page to mList, which the
 * adapter reads directly, and sets pageNum to the page after the one returned. Both success and
 * failure go through the BaseRequestUtil common handlers, which receive the refresh layout.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.star.Star

/**
 * The passengers' comments on the driver, newest first, a page at a time.
 */
class PingjiaListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, PingjiaListActivity::class.java))
        }
    }

    /**
     * The list is shared by the adapter and requestData. It changes only in next, and the adapter
     * is notified after each change.
     */
    private val mList = ArrayList<OrderInfoBean.CommentInfoBean>()

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_pingjia_list
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("评价列表")
        val recyclerView = findViewById<HeaderRecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = ScrollLinearLayoutManager(mContext)
        recyclerView.adapter = object : BaseRecyclerAdapter<OrderInfoBean.CommentInfoBean>(R.layout.main_item_pingjia_list, mList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = mList[position]
                // The score is converted to a float for Star, which clamps it to the range 0 to 5.
                holder.itemView.findViewById<Star>(R.id.star_content).setMark(info.score.toFloat())
                holder.itemView.findViewById<TextViewApp>(R.id.time_text).text = info.createTime.toSumTimeDealSameYear()
                holder.itemView.findViewById<TextViewApp>(R.id.content_text).text = info.content
            }

            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder = MainViewHolder(itemView)
        }
        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        // A refresh restarts at page 1, while load-more asks for the stored next page.
        srl.setOnRefreshListener(OnRefreshListener { requestData(true) })
        srl.setOnLoadmoreListener(OnLoadmoreListener { requestData(false) })
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * isFirst only resets the page number. The list is cleared when a response reports page 1 or
     * lower, so the old rows stay visible until a new first page arrives.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        // Asks for page pageNum with 10 items per page.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.commentList(pageNum, 10), mContext, this,
                object : HttpObserver<BasePageInfoBean<OrderInfoBean.CommentInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean.CommentInfoBean>>) {
                        // The common success handling runs before the data is read, even when the
                        // data turns out to be null.
                        BaseRequestUtil.nextInfoCommon(mContext, this@PingjiaListActivity, srl)
                        // A response without data leaves the list, the page number and load-more
                        // unchanged.
                        val data = t.data ?: return
                        // Clearing follows the returned page number, so a first page replaces the
                        // list whichever request asked for it.
                        if (data.pageNum <= 1) {
                            mList.clear()
                        }
                        mList.addAll(data.list)
                        isLastPage = data.isIsLastPage
                        // The next page comes from the server's answer: a returned page 2 makes
                        // the next load-more ask for page 3.
                        pageNum = data.pageNum + 1
                        // Load-more is switched off on the last page, so no request goes past it.
                        srl.setEnableLoadmore(!isLastPage)
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                        // The no-data view is shown only when the list is still empty after a
                        // successful response; failures go to errorInfoCommon instead.
                        if (mList.isEmpty()) {
                            showEmptyNoDataView()
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@PingjiaListActivity, errorInfo, srl)
                    }
                })
    }
}
