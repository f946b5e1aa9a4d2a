/*
 * Run after layout, this fixes jiedan_root_layout's height at its measured value so later content
 * changes don't resize it. It then passes that height to viewSetAppbarHeight. Run before layout,
 * the height read would be 0.
 */
package zalneno.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import zalneno.hzy.app.R

/**
 * 布局完成后固定下方面板高度，并通知地图区域高度
 */
class LayoutPostRunnable(
        val mView: View,
        val orderDealFragment: OrderDealFragment
) : Runnable {
    override fun run() {
        val layout = mView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
        val layoutParams = layout.layoutParams
        layoutParams.height = layout.height
        layout.layoutParams = layoutParams
        orderDealFragment.viewSetAppbarHeight(layout.height)
    }
}
