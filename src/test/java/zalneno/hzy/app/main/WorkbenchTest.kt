/*
 * Covers the driver's workbench: the day's figures and the prompt about unfinished orders,
 * starting and stopping listening with the change recorded on the server, the listening clock
 * resumed after a restart, and the redirect for a driver without base information. Each test
 * stores its own session before workbench grants location, places the device and builds
 * MainActivity. Every controller is kept so the stop method can destroy it before the server
 * stops.
 */
package zalneno.hzy.app.main

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import cbdriver.CbdriverServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import zalneno.hzy.app.click
import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R
import zalneno.hzy.app.text
import zalneno.hzy.app.base.AppBaseActivity
import zalneno.hzy.app.common.AppTipDialogFragment
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.mine.UploadInfoActivity
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession
import zalneno.hzy.app.view.RadarView

/** The workbench (MainActivity: MainFragment + MainGongzuotaiBotFragment) and listening from it. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    private val server: CbdriverServer = startServer()
    /**
     * Read through a getter, so each use sees the server's current record for driver 1.
     */
    private val driver1 get() = server.drivers.first { it.id == 1 }

    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun stop() {
        controllers.forEach { runCatching { it.destroy() } } // a live workbench would take later tests' events
        server.stop()
    }

    private fun workbench(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix is set before the activity is built, so its location is already in place at
        // startup.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2741; longitude = 120.1636; time = System.currentTimeMillis() })
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
    }

    private fun tip(activity: AppBaseActivity): AppTipDialogFragment {
        val fm = activity.supportFragmentManager
        // Waits in the activity's own fragment manager, where the tip dialog is added under its
        // class name.
        idleUntil { fm.findFragmentByTag(AppTipDialogFragment::class.java.name) != null }
        return fm.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment
    }

    @Test
    fun showsTheDayAndPromptsForUnfinishedOrders() {
        // Each test stores its session before building the workbench, so the session is in place
        // for the first requests.
        storeSession()
        val main = workbench()
        idleUntil { main.text(R.id.dingdan_num_text) == "3" } // 1004, 1005, 1008 received today
        assertEquals("00:45:00", main.text(R.id.tingdan_time_text))
        assertEquals("51", main.text(R.id.shouru_text)) // 1008 finished today
        tip(main).mView.findViewById<View>(R.id.confirm_text).performClick()
        assertEquals(OrderListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun listeningStartsAndStopsOnTheServer() {
        storeSession()
        val main = workbench()
        idleUntil { main.text(R.id.dingdan_num_text) == "3" }
        val radar = main.findViewById<RadarView>(R.id.radar_view)
        click(main.findViewById(R.id.kaishitingdan))
        idleUntil { radar.isRippleAnimationRunning }
        // The server now records driver 1 as listening, with a start time.
        assertEquals(1, driver1.status)
        assertTrue(driver1.lastListenTime > 0)
        assertEquals("接单中", main.text(R.id.kaishitingdan))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TingdanActivity2::class.java.name, intent.component!!.className)

        val listening = Robolectric.buildActivity(TingdanActivity2::class.java, intent).setup().get()
        idleUntil { listening.findViewById<TextView>(R.id.dingdan_num_text).text.toString() == "3" }
        click(listening.findViewById(R.id.tingzhitingdan))
        val confirm = tip(listening)
        // Tapping stop only shows the dialog; the status stays 1 until the confirm.
        assertEquals(1, driver1.status) // nothing sent before the confirm
        confirm.mView.findViewById<View>(R.id.confirm_text).performClick()
        idleUntil { listening.isFinishing }
        assertEquals(0, driver1.status)
        // 2700 s is the 00:45:00 shown at the start; the total can only have grown.
        assertTrue(driver1.listenDuration >= 2700) // the day's time so far is kept
        assertFalse(radar.isRippleAnimationRunning)
        assertEquals("开始接单", main.text(R.id.kaishitingdan))
    }

    @Test
    fun listeningClockCountsOnFromTheLastStart() {
        // Driver 1 is already listening, with 600 s banked and the last start 90 s ago.
        driver1.apply { status = 1; listenDuration = 600; listenUpdateTime = System.currentTimeMillis(); lastListenTime = listenUpdateTime - 90_000 }
        storeSession()
        val up = SystemClock.uptimeMillis()
        val main = workbench()
        idleUntil { main.findViewById<RadarView>(R.id.radar_view).isRippleAnimationRunning }
        // 600 s + the seconds since the last start when the answer came, + the clock's ticks since
        // (the looper's clock runs on while animations play)
        val shown = main.text(R.id.tingdan_time_text).split(":").map { it.toLong() }.let { it[0] * 3600 + it[1] * 60 + it[2] }
        // The upper bound adds to 600 s the whole seconds since the last start by wall clock and
        // the whole seconds of uptime since before the build; the lower bound 690 is 600 + 90.
        val most = 600 + (System.currentTimeMillis() - driver1.lastListenTime) / 1000 + (SystemClock.uptimeMillis() - up) / 1000
        assertTrue("$shown", shown in 690..most)
    }

    @Test
    fun driverWithoutBaseInfoIsSentToTheForm() {
        // With storeSession's fourth argument at 0, the workbench sends driver 2 straight to
        // UploadInfoActivity.
        storeSession("token-driver-2", "13800000002", 2, 0)
        val main = workbench()
        assertEquals(UploadInfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
