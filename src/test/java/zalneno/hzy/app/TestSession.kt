package zalneno.hzy.app

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import cbdriver.CbdriverServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalneno.hzy.app.star.Star
import java.io.File

private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", Context.MODE_PRIVATE)

/** Stores a driver's session where the app's getters read it, as a signed-in phone holds it. */
fun storeSession(token: String = "token-driver-1", phone: String = "13800000001", userId: Int = 1, hasBaseInfo: Int = 1) {
    prefs().edit().putString("token", token).putString("phone", phone).putInt("userId", userId).putInt("hasBaseInfo", hasBaseInfo)
        .commit()
}

/** Starts the stand-in server on a free loopback port with the sample data and points the app at it. */
fun startServer(): CbdriverServer {
    val server = CbdriverServer(File("stubs/cbdriver/sample-data.json"))
    prefs().edit().putString("serverUrl", server.start()).commit()
    return server
}

fun pointServerAt(url: String) {
    prefs().edit().putString("serverUrl", url).commit()
}

/** Runs the main looper until [done] holds (answers arrive from the network threads). */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper for [ms] of real time, so answers from the network threads are handled. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Clicks as a driver would: past AppUtil.isFastClick's 500 ms since the last click. */
fun click(view: View) {
    Thread.sleep(510)
    view.performClick()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** The marks a rating bar shows. */
fun Star.mark() = Star::class.java.getDeclaredField("mark").apply { isAccessible = true }.getFloat(this)
