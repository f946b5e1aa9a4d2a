/*
 * Checks the map side of two screens against a local CbdriverServer. locate stores the session,
 * grants fine location and simulates a GPS fix before any screen is built. One test opens
 * OrderDealActivity through its newInstance intent from a host activity and waits for the route
 * summary text. The other builds MainActivity and waits for the start address filled in from the
 * fix. Controllers are collected so that stop can destroy them before the server stops.
 */
package zalneno.hzy.app.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import cbdriver.CbdriverServer
import hzy.app.networklibrary.basbean.SearchAddressEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import zalneno.hzy.app.MainActivity
import zalneno.hzy.app.R
import zalneno.hzy.app.idleUntil
import zalneno.hzy.app.startServer
import zalneno.hzy.app.storeSession

/** The map part (MainFragment) answering its page: routes and the reverse-geocoded location. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val server: CbdriverServer = startServer()

    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun stop() {
        controllers.forEach { runCatching { it.destroy() } } // a live workbench would take later tests' events
        server.stop()
    }

    private fun locate() {
        storeSession()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2741; longitude = 120.1636; time = System.currentTimeMillis() })
    }

    /**
     * Only the coordinates are set; the address name stays at the bean's default.
     */
    private fun place(lat: Double, lng: Double) = SearchAddressEvent().apply { latitude = lat; longitude = lng }

    @Test
    fun routeReachesTheOrderPanelAsDistanceAndTime() {
        locate()
        val host = Robolectric.buildActivity(JijiaguizeActivity::class.java, Intent().putExtra("title", "")).setup().get()
        // order 1005 waits for its passenger: the panel plans the trip from its start to its end
        OrderDealActivity.newInstance(host, "1005", place(30.2745, 120.1625), place(30.2700, 120.0680), "", 0, 1)
        // newInstance only starts an intent from the host, so the test builds the deal screen from
        // that captured intent.
        val deal = Robolectric.buildActivity(OrderDealActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tip = deal.findViewById<TextView>(R.id.daijia_tip_text)
        // Waits for the route answer to fill the tip, since it arrives asynchronously.
        idleUntil { tip.text.isNotEmpty() }
        // great circle 9088 m; 1091 s at 30 km/h
        assertEquals("全程9.09公里，预计19分钟到达", tip.text.toString())
        // a later redraw of the waiting panel adds the minutes waited
        assertTrue(deal.findViewById<TextView>(R.id.action_tip_text_right).text.startsWith("全程9.09公里，预计19分钟到达"))
    }

    @Test
    fun reverseGeocodedLocationIsTheWorkbenchStartAddress() {
        locate()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
        val start = main.findViewById<TextView>(R.id.chufadi_text)
        idleUntil { start.text.isNotEmpty() }
        // The expected address is the fix's latitude and longitude, each printed with six decimals
        // and joined by a comma.
        assertEquals("30.274100,120.163600", start.text.toString())
    }
}
