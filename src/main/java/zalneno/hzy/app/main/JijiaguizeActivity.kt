/*
 * Shows a pricing rules page whose heading text comes from an intent extra, with the header bar
 * title left blank.
 */
package zalneno.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

//计价规则说明
class JijiaguizeActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    companion object {
        /**
         * Callers may pass their own heading. Otherwise the default string is sent as the extra.
         */
        fun newInstance(mContext: Context,title: String = "出行计价规则说明") {
            mContext.startActivity(Intent(mContext, JijiaguizeActivity::class.java)
                    .putExtra("title",title))
        }
    }

    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is assigned before `super.onCreate`, so it already holds the extra if the base
        // class triggers `initView` during that call.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initView(){
        // The header stays empty, and the heading shows in `title_tip_text` instead.
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        findViewById<TextViewApp>(R.id.title_tip_text).text = title
        initData()
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_jijiaguize
    }
}
