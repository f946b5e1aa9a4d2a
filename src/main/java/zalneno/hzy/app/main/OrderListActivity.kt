/*
 * Shows the driver's orders as four pages of one ViewPager, kept in step with two rows of tabs:
 * one row picks the order kind and the other picks the state. Each page position encodes both
 * choices. Every tab click therefore computes a new position from the current one, and the
 * page-change listener maps the position back onto the two rows. Tab selection is set only in
 * onPageSelected and in the initial selection, so swipes and clicks leave the tabs in the same
 * state.
 */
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
 * The driver's orders: designated-driving orders and trip orders, in progress and finished, a page each.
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
        val requestTabs = listOf(findViewById<TextViewApp>(R.id.jinxingzhong_tab), findViewById<TextViewApp>(R.id.yiwancheng_tab))
        // A page for each order kind and state: position = kind * 2 + state.
        viewPager.adapter = FragmentAdapter(supportFragmentManager, arrayListOf(
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_DAIJIADAN, OrderListFragment.REQUEST_TYPE_JINXINGZHONG),
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_DAIJIADAN, OrderListFragment.REQUEST_TYPE_YIWANCHENG),
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_CHUXINGDAN, OrderListFragment.REQUEST_TYPE_JINXINGZHONG),
                OrderListFragment.newInstance(OrderListFragment.ENTRY_TYPE_CHUXINGDAN, OrderListFragment.REQUEST_TYPE_YIWANCHENG)))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position / 2 picks the kind and position % 2 picks the state; e.g. position 3
                // selects kind tab 1 and state tab 1, the finished trip orders.
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position / 2 }
                requestTabs.forEachIndexed { index, tab -> tab.isSelected = index == position % 2 }
            }
        })
        // A kind click keeps the current state: on page 1 (kind 0, state 1), tapping kind tab 1
        // gives 1 * 2 + 1 = 3.
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { viewPager.currentItem = index * 2 + viewPager.currentItem % 2 } }
        // A state click keeps the current kind: on page 3, tapping state tab 0 gives 3 / 2 * 2 + 0
        // = 2.
        requestTabs.forEachIndexed { index, tab -> tab.setOnClickListener { viewPager.currentItem = viewPager.currentItem / 2 * 2 + index } }
        // The ViewPager does not call onPageSelected for the page it opens on, so page 0's two
        // tabs are selected by hand.
        tabs[0].isSelected = true
        requestTabs[0].isSelected = true
    }
}
