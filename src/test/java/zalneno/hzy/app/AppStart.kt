/*
 * Brings up the whole app in one Robolectric run with native graphics, so the view tree draws into
 * a real bitmap. The server, the stored session, the location permission and a simulated GPS fix
 * are all in place before MainActivity is built. After two seconds of real-time looper idling, the
 * decor view is rendered to a PNG. Every visible text is then printed, followed by the texts of
 * any dialog still showing.
 */
package zalneno.hzy.app

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (tools/start.sh, not part of the test suite): the stand-in server with the
 * sample data, then the app from its launcher as signed-in driver 1 at a device location; writes
 * target/screenshots/start.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = startServer()
        println("server: ${server.baseUrl}")
        storeSession()
        val app = RuntimeEnvironment.getApplication()
        // Permission is granted before the fix is simulated, and the fix carries the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2741
            longitude = 120.1636
            time = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Real-time idling lets network answers and the first layout land before drawing;
        // root.width and root.height are only nonzero after layout.
        idleFor(2000)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png")
        // The result of mkdirs is ignored, because the directory may already exist.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.absolutePath}")
        printTexts(root)
        // Only a dialog that is still showing is printed, read from its own window's decor view.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("-- dialog:")
            printTexts(it.window!!.decorView)
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        // An invisible or gone view skips its whole subtree, so hidden children are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
