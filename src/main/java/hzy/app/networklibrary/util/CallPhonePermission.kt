/*
 * Handles the result of a phone-call permission request: when granted it opens the dialer with the
 * stored number, and when denied it shows a dialog pointing to the app's permission settings.
 */
package hzy.app.networklibrary.util

import android.content.Intent
import android.net.Uri
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission

/**
 *      Desc : 呼叫手机权限
 */
class CallPhonePermission(private val phoneNum: String, private val context: BaseActivity) : BasePermission {
    override fun grantPermission(name: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number goes after the tel: scheme unchanged, and any exception while launching
            // shows the toast below.
            intent.data = Uri.parse("tel:$phoneNum")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            context.showToast("手机号错误")
        }
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(context, "需要访问 \"打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    /**
     * Same dialog as the ask-again case, so both denial paths look identical.
     */
    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(context, "需要访问 \"打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
