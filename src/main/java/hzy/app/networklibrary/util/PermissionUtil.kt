/*
 * Shows a dialog about a refused permission. Its positive button opens this app's page in the
 * system settings, where the permission can be granted; cancel only closes the dialog.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {
    //权限被拒绝时提示去设置
    fun showPermissionDialog(activity: Activity, msg: String) {
        AlertDialog.Builder(activity)
            .setMessage(msg)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null)))
            }
            .show()
    }
}
