/*
 * Hosts an AMap MapView above one child page and serves that page with location, markers, drive
 * routes and an address for the location. newInstance stores the page, onCreateView builds the
 * map, and initView adds the page before asking for location permission. Once permission is
 * granted, GPS and network fixes go to onLocation, which hands each fix to setLocation, moves the
 * driver marker and centres the camera. Route and address searches answer later, to the page or as
 * a SearchAddressEvent. The MapView follows the fragment's lifecycle, and location updates stop in
 * onDestroyView.
 */
package zalneno.hzy.app.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.setLocation
import zalneno.hzy.app.R

/**
 * The map above a page of a screen: the device location, the start and end markers, routes
 * (answered back to the page in metres and seconds) and reverse geocoding of the location.
 */
class MainFragment : BaseFragment() {

    companion object {
        /**
         * The page is kept only in a field, not in the arguments, so a MainFragment recreated by
         * the system has no page, and initView adds none.
         */
        fun newInstance(childFragment: BaseFragment): MainFragment {
            val fragment = MainFragment()
            fragment.childFragment = childFragment
            return fragment
        }
    }

    private var childFragment: BaseFragment? = null
    private var mapView: MapView? = null
    /**
     * Set in onCreateView; any map call before that throws.
     */
    private lateinit var aMap: AMap
    private var markerStart: Marker? = null
    private var markerEnd: Marker? = null
    private var markerLocation: Marker? = null
    private var smoothMoveMarker: SmoothMoveMarker? = null
    private var routeOverlay: Polyline? = null
    /**
     * When true, fixes no longer move the camera, nor the driver marker once it exists; startMove
     * and resetMarkerMove move the marker instead.
     */
    private var isDisAllowAutoLocation = false
    /**
     * Kept so onDestroyView can unregister the one listener that both providers share.
     */
    private var locationListener: LocationListener? = null

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The MapView is built in code and must get onCreate with the saved state before its map
        // is used.
        mapView = MapView(mContext)
        mapView?.onCreate(savedInstanceState)
        aMap = mapView!!.map
        mView.findViewById<FrameLayout>(R.id.map_layout).addView(mapView)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val child = childFragment
        if (child != null && childFragmentManager.findFragmentById(R.id.child_layout) == null) {
            // commitNow adds the page at once, so it is attached by the time initView returns.
            // This is skipped when the container already holds a restored page.
            childFragmentManager.beginTransaction().add(R.id.child_layout, child).commitNow()
        }
        // asked once the transaction that adds this page has run: the ask adds a fragment itself
        mView.post { requestLocation() }
    }

    private fun requestLocation() {
        // Only fine location is asked for; either kind of refusal ends in the same settings
        // dialog, and no updates are started.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                startLocation()
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"定位权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"定位权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @SuppressLint("MissingPermission")
    private fun startLocation() {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = LocationListener { location -> onLocation(location) }
        locationListener = listener
        // Each enabled provider reports every 2000 ms regardless of distance moved; with both on,
        // fixes from both reach onLocation. With neither enabled, no updates arrive.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 2000L, 0f, listener)
                // The last known fix, if there is one, is applied at once so the map need not wait
                // for the first update.
                locationManager.getLastKnownLocation(provider)?.let { onLocation(it) }
            }
        }
    }

    private fun onLocation(location: Location) {
        // Every fix goes to setLocation first, whatever then happens to the marker and the camera.
        setLocation(mContext, location.latitude, location.longitude)
        val latLng = LatLng(location.latitude, location.longitude)
        // The first fix creates the azure driver marker even when auto location is off.
        if (markerLocation == null) {
            markerLocation = aMap.addMarker(MarkerOptions().position(latLng).title("我的位置")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
        } else if (!isDisAllowAutoLocation) {
            // otherwise the track's latest point moves it (startMove)
            markerLocation?.position = latLng
        }
        // The camera centres at zoom 16 only when both this fragment and the page allow it; with
        // no page, only the local flag counts.
        if (!isDisAllowAutoLocation && childFragment?.isDisallowGeoLocation() != true) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        }
    }

    fun setIsDisAllowAutoLocation(isDisAllowAutoLocation: Boolean) {
        this.isDisAllowAutoLocation = isDisAllowAutoLocation
    }

    //地图高度
    fun viewSetAppbarHeight(height: Int) {
        val mapLayout = mView.findViewById<FrameLayout>(R.id.map_layout)
        // The height is in pixels and replaces the height the layout gave map_layout.
        mapLayout.layoutParams = mapLayout.layoutParams.apply { this.height = height }
    }

    fun setMapMarkerStart(latitude: Double, longitude: Double) {
        // Only one start marker exists: the old one is removed before the new one is added, and
        // the end marker works the same way.
        markerStart?.remove()
        markerStart = aMap.addMarker(MarkerOptions().position(LatLng(latitude, longitude)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
    }

    fun setMapMarkerEnd(latitude: Double, longitude: Double) {
        markerEnd?.remove()
        markerEnd = aMap.addMarker(MarkerOptions().position(LatLng(latitude, longitude)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
    }

    //司机位置上方的提示
    fun refreshMarkerTitle(title: String) {
        // Before the first fix there is no driver marker, and the title is dropped.
        val marker = markerLocation ?: return
        marker.title = title
        marker.showInfoWindow()
    }

    /**
     * Plans the drive from [start] to [end]; draws it when [isDraw], fits the camera to it when
     * [isZoomToSpan]. The distance and time go back to the page: the driver's own leg when
     * [isDriver].
     */
    fun initDriverRoute(start: SearchAddressEvent, end: SearchAddressEvent, isDraw: Boolean = true,
                        isZoomToSpan: Boolean = true, isDriver: Boolean = false) {
        val routeSearch = RouteSearch(mContext)
        // The answer arrives later, possibly after the fragment has left its activity, which is
        // why isAdded is checked. Any code but 1000, or a result with no path, is ignored, and the
        // page gets no answer.
        routeSearch.setRouteSearchListener { result: DriveRouteResult?, errorCode: Int ->
            val path = result?.paths?.firstOrNull()
            if (errorCode == 1000 && path != null && isAdded) {
                if (isDraw) {
                    routeOverlay?.remove()
                    // Only the first path is drawn, 12 px wide, and it replaces the previous route
                    // line.
                    routeOverlay = aMap.addPolyline(PolylineOptions().addAll(path.polyline.map { LatLng(it.latitude, it.longitude) })
                            .width(12f).color(Color.rgb(0x2E, 0x7D, 0xF6)))
                }
                if (isZoomToSpan) {
                    // The camera fits the start and end points with 80 px padding, not every point
                    // of the route.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder()
                            .include(LatLng(start.latitude, start.longitude)).include(LatLng(end.latitude, end.longitude)).build(), 80))
                }
                // Distance in metres and time in seconds are truncated to Int, so 1530.8 m becomes
                // 1530. Only OrderDealFragment and OrderDealFragment2 pages receive them, and
                // isDriver picks the Driver setter.
                when (val child = childFragment) {
                    is OrderDealFragment2 -> if (isDriver) child.setDistanceAndTimeDriver(path.distance.toInt(), path.duration.toInt())
                    else child.setDistanceAndTime(path.distance.toInt(), path.duration.toInt())
                    is OrderDealFragment -> if (isDriver) child.setDistanceAndTimeDriver(path.distance.toInt(), path.duration.toInt())
                    else child.setDistanceAndTime(path.distance.toInt(), path.duration.toInt())
                }
            }
        }
        routeSearch.calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(
                LatLonPoint(start.latitude, start.longitude), LatLonPoint(end.latitude, end.longitude)),
                RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""))
    }

    fun removeDriveRouteOverLay() {
        routeOverlay?.remove()
        routeOverlay = null
    }

    /**
     * The current location as an address, posted as a SearchAddressEvent of [eventType].
     */
    fun geoCoderLocation(eventType: String) {
        // The stored location is read once here and put into the event, so the event carries the
        // point that was looked up even if the location changes in the meantime.
        val latitude = getLatitude(mContext)
        val longitude = getLongitude(mContext)
        val geocodeSearch = GeocodeSearch(mContext)
        geocodeSearch.setOnGeocodeSearchListener { result: RegeocodeResult?, rCode: Int ->
            val address = result?.regeocodeAddress
            if (rCode == 1000 && address != null) {
                val event = SearchAddressEvent()
                event.eventType = eventType
                event.latitude = latitude
                event.longitude = longitude
                event.addressCity = address.city
                event.addressName = address.formatAddress
                event.address = address.formatAddress
                EventBusUtil.post(event)
            }
        }
        // Searches within 200 m, with the point taken as AMap coordinates; a failed search posts
        // no event.
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, GeocodeSearch.AMAP))
    }

    //司机位置平滑移动到最新定位
    fun startMove() {
        val marker = markerLocation ?: return
        // A move still running is stopped first, so two moves never animate at once.
        stopMove()
        val move = SmoothMoveMarker(aMap)
        // The path has two points: where the marker stands now and the latest stored location.
        move.setPoints(listOf(marker.position, LatLng(getLatitude(mContext), getLongitude(mContext))))
        // the moving marker is the driver's marker from now on
        marker.remove()
        // The SmoothMoveMarker's own marker takes the old title and becomes markerLocation, so
        // later title, position and reset calls act on it.
        markerLocation = move.marker.apply { title = marker.title }
        move.setTotalDuration(2)
        move.startSmoothMove()
        smoothMoveMarker = move
    }

    fun stopMove() {
        // Does nothing when no move is running; clearing the field lets it be called again.
        smoothMoveMarker?.stopMove()
        smoothMoveMarker = null
    }

    //司机位置回到当前定位
    fun resetMarkerMove() {
        stopMove()
        markerLocation?.position = LatLng(getLatitude(mContext), getLongitude(mContext))
    }

    /**
     * MapView needs each of these lifecycle calls forwarded to it to keep rendering and to release
     * its resources.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Updates stop before the map is destroyed, so no late fix reaches onLocation for a
        // destroyed map; the marker animation is stopped as well.
        locationListener?.let { (mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it) }
        stopMove()
        mapView?.onDestroy()
        super.onDestroyView()
    }
}
