/*
 * A single stateless listener whose click does nothing, so one object serves every view it is set
 * on.
 */
package zalneno.hzy.app.main

import android.view.View

/**
 * 预约单的预约时间：点击无操作
 */
object YuliuShoujiClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
