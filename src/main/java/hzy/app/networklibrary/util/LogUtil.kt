/*
 * While DEBUG is on, logs at info level under a string tag or the tag object's simple class name.
 */
package hzy.app.networklibrary.util

import android.util.Log

object LogUtil {
    const val DEBUG = true

    fun show(msg: String, tag: Any) {
        if (DEBUG) {
            Log.i(if (tag is String) tag else tag.javaClass.simpleName, msg)
        }
    }
}
