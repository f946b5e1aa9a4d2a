/*
 * Checks, under Robolectric, that MapNaviUtilKotlin.startNavi turns two SearchAddressEvent points
 * into one started AmapRouteActivity intent. The place helper builds each point, the application's
 * shadow returns the next started activity, and each extra is compared under its AmapRouteActivity
 * key.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.navi.AmapRouteActivity
import hyz.app.gaodemaplibrary.map.MapNaviUtilKotlin
import hzy.app.networklibrary.basbean.SearchAddressEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapNaviUtilKotlinTest {

    /**
     * Builds a point with only name and coordinates set; a null name is passed on as given, so the
     * test sees how startNavi handles a missing start name.
     */
    private fun place(name: String?, lat: Double, lng: Double) = SearchAddressEvent().apply {
        addressName = name
        latitude = lat
        longitude = lng
    }

    @Test
    fun startNaviOpensRouteScreenWithBothPoints() {
        val app = RuntimeEnvironment.getApplication()
        MapNaviUtilKotlin.startNavi(app, place(null, 30.25, 120.15), place("西湖", 30.26, 120.14))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AmapRouteActivity::class.java.name, intent.component!!.className)
        // The null start name is expected back as an empty string, not as a missing extra.
        assertEquals("", intent.getStringExtra(AmapRouteActivity.START_NAME))
        // A delta of 0.0 demands the exact coordinate back, since the value is passed through and
        // not computed.
        assertEquals(30.25, intent.getDoubleExtra(AmapRouteActivity.START_LAT, 0.0), 0.0)
        assertEquals(120.15, intent.getDoubleExtra(AmapRouteActivity.START_LNG, 0.0), 0.0)
        assertEquals("西湖", intent.getStringExtra(AmapRouteActivity.END_NAME))
        assertEquals(30.26, intent.getDoubleExtra(AmapRouteActivity.END_LAT, 0.0), 0.0)
        assertEquals(120.14, intent.getDoubleExtra(AmapRouteActivity.END_LNG, 0.0), 0.0)
        assertEquals("DRIVER", intent.getStringExtra(AmapRouteActivity.NAVI_TYPE))
    }
}
