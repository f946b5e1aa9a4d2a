/*
 * Opens on an order id passed in the "orderId" extra. It shows DaijiaDetailFragment for that order
 * inside a MainFragment, which puts the map above the page.
 */
package zalneno.hzy.app.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity

/**
 * An order's details: the map with the order below it.
 */
class DaijiaDetailActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, orderId: String) {
            mContext.startActivity(Intent(mContext, DaijiaDetailActivity::class.java).putExtra("orderId", orderId))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.fragment_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_fragment
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("订单详情")
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) == null) {
            // A missing extra becomes an empty id.
            val fragment = DaijiaDetailFragment.newInstance(intent.getStringExtra("orderId") ?: "")
            supportFragmentManager.beginTransaction().add(R.id.fragment_layout, MainFragment.newInstance(fragment)).commit()
        }
    }
}
