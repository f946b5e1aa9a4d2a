/*
 * Runs a runtime permission request through a headless fragment added to the activity, so the
 * result arrives in that fragment's callback. requestPermissions answers the caller's
 * BasePermission at once when nothing is missing. Otherwise the fragment turns the result into
 * grant, denial with asking allowed, or denial without asking, and then removes itself.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import hzy.app.networklibrary.base.BasePermission

object StringUtil {

    /**
     * Grants at once when every permission is held; otherwise asks for the missing ones and answers
     * once: granted when all are given, else denied (asking again allowed or not).
     */
    fun requestPermissions(activity: Activity, permission: BasePermission, vararg permissions: String) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            permission.grantPermission(permissions.joinToString())
            return
        }
        // The activity must be a FragmentActivity; any other kind throws a ClassCastException
        // here.
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        val fragment = PermissionFragment()
        fragment.permission = permission
        // commitNow attaches the fragment before the request below, which needs an attached
        // fragment. AllowingStateLoss lets this run even after the activity's state is saved.
        fragmentManager.beginTransaction().add(fragment, PermissionFragment::class.java.name).commitNowAllowingStateLoss()
        fragment.requestPermissions(denied.toTypedArray(), 1)
    }

    class PermissionFragment : Fragment() {
        var permission: BasePermission? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val names = permissions.joinToString()
            val deniedIndex = grantResults.indexOfFirst { it != PackageManager.PERMISSION_GRANTED }
            when {
                // An empty result means the request was interrupted; it is answered as a denial
                // that may be asked again.
                grantResults.isEmpty() -> permission?.deniedAskPermission(names)
                deniedIndex < 0 -> permission?.grantPermission(names)
                // Only the first refused permission is checked. If the user may still be asked,
                // the answer is deniedAsk; otherwise only the settings can grant it.
                shouldShowRequestPermissionRationale(permissions[deniedIndex]) -> permission?.deniedAskPermission(names)
                else -> permission?.deniedNoAskPermission(names)
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
