package zalneno.hzy.app.main

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity

/**
 * The driver's orders: designated-driving orders and trip orders, a page each.
 */
class OrderListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, OrderListActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_order_list
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("我的订单")
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        val tabs = listOf(findViewById<TextViewApp>(R.id.daijia_dan_tab), findViewById<TextViewApp>(R.id.chuxing_dan_tab))
        viewPager.adapter = FragmentAdapter(supportFragmentManager, arrayListOf(
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_DAIJIADAN, OrderListFragment.REQUEST_TYPE_JINXINGZHONG),
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_CHUXINGDAN, OrderListFragment.REQUEST_TYPE_JINXINGZHONG)))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
            }
        })
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { viewPager.currentItem = index } }
        tabs[0].isSelected = true
    }
}
