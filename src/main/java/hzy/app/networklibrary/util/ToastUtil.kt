/*
 * Short toasts built on the application context, so no toast holds the calling screen; the second
 * one is centred on the screen.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

fun Context.showToast(msg: String) {
    Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showToastCenterText(msg: String) {
    val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
