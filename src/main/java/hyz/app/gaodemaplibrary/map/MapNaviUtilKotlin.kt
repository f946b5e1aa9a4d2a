/*
 * Starts AMap in-app driving navigation between two SearchAddressEvent addresses, built from their
 * names and coordinates, with no waypoints.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType

import hzy.app.networklibrary.basbean.SearchAddressEvent

object MapNaviUtilKotlin {

    /**
     * 开始导航
     *startAddress  开始地址
     * endAddress 结束地址
     */
    fun startNavi(mContext: Context, startAddress: SearchAddressEvent, endAddress: SearchAddressEvent) {
        // A null address name becomes an empty Poi name, and the Poi id is left empty.
        val startPoi = Poi(
                startAddress.addressName ?: "",
                LatLng(
                        startAddress.latitude,
                        startAddress.longitude
                ), "")
        val endPoi = Poi(endAddress.addressName
                ?: "", LatLng(endAddress.latitude, endAddress.longitude), "")
        //起点、途经点、终点、导航类型、页面类型
        val params = AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER, AmapPageType.NAVI)
        params.isUseInnerVoice = true

        // No callback is passed, so navigation events are not reported back to the caller.
        AmapNaviPage.getInstance().showRouteActivity(mContext, params, null)
    }
}
