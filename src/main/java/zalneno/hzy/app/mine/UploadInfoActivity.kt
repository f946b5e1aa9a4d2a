/*
 * Hosts UploadInfoFragment under a fixed header title and picks the fragment's mode from the
 * entryType extra. newInstance accepts any Context and puts the mode in the intent. initView reads
 * the mode back and builds the form. The empty layout is the same frame the form goes into.
 */
package zalneno.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import zalneno.hzy.app.R
import zalneno.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.view.LayoutHeader

//司机信息: hosts the driver-info form
class UploadInfoActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.fragment_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_fragment
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("司机信息")
        // A recreated screen gets its form back from the fragment manager.
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) == null) {
            // Without the extra, the form opens in ENTRY_TYPE_BASE_INFO mode.
            val entryType = intent.getIntExtra("entryType", UploadInfoFragment.ENTRY_TYPE_BASE_INFO)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_layout, UploadInfoFragment.newInstance(entryType))
                .commit()
        }
    }

    companion object {
        fun newInstance(mContext: Context, entryType: Int) {
            mContext.startActivity(Intent(mContext, UploadInfoActivity::class.java)
                .putExtra("entryType", entryType))
        }
    }
}
