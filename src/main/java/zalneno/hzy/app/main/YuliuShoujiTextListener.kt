package zalneno.hzy.app.main

import android.view.View

//预约单只显示预约时间，点击无操作
internal object YuliuShoujiTextListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
