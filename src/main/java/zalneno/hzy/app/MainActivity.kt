package zalneno.hzy.app

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getPhone
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.networklibrary.view.LayoutHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.main.MainFragment
import zalneno.hzy.app.main.MainGongzuotaiBotFragment
import zalneno.hzy.app.mine.UploadInfoActivity
import zalneno.hzy.app.mine.UploadInfoFragment

/**
 * The workbench: the map with the driver's day below it. A signed-in driver without base info
 * fills in the driver-info form first. Uploads each finished trip recording.
 */
class MainActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    //正在录音的订单
    private var recordOrderId = ""

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.fragment_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_fragment
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("工作台")
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_layout, MainFragment.newInstance(MainGongzuotaiBotFragment.newInstance()))
                    .commit()
        }
        // 已登录但未填写基本信息
        if (hzy.app.networklibrary.util.getToken(mContext).isNotEmpty() && getPhone(mContext).isNotEmpty() && getHasBaseInfo(mContext) == 0) {
            UploadInfoActivity.newInstance(mContext, UploadInfoFragment.ENTRY_TYPE_BASE_INFO)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RecordOrderEvent) {
        recordOrderId = event.orderId
        // The stop event comes before stop() runs: only a stop that ends a recording uploads it.
        val state = RecordManager.getInstance().state
        if (!event.request || (state != RecordHelper.RecordState.RECORDING && state != RecordHelper.RecordState.PAUSE)) {
            return
        }
        val orderId = recordOrderId
        // Posted, so the recorder has stopped and closed its file first.
        window.decorView.post {
            val file = RecordManager.getInstance().recordFile ?: return@post
            OSSUploadUtil.uploadOss(mContext, file.absolutePath, "${Constant.DIR_AUDIO}/$orderId", object : OSSUploadProgressCallback() {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("录音已上传:$filePath", "record")
                }

                override fun onFail() {
                    LogUtil.show("录音上传失败:${file.absolutePath}", "record")
                }
            })
        }
    }

    /**
     * The trip recording of an order: started, paused, resumed, or stopped ([request], upload it).
     */
    class RecordOrderEvent {
        var orderId = ""
        var request = false
    }
}
