/*
 * Keeps one process-wide AMapTrackClient built on the application context, so the client holds no
 * reference to the caller's Activity.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context

import com.amap.api.track.AMapTrackClient

object TrackUtil {

    private var aMapTrackClient: AMapTrackClient? = null


    fun getMapTrackClient(mContext: Context): AMapTrackClient? {
        if (aMapTrackClient == null) {
            aMapTrackClient = AMapTrackClient(mContext.applicationContext)
        }
        // These settings are applied again on every call, not only when the client is first
        // created.
        aMapTrackClient?.setInterval(2, 20)
        aMapTrackClient?.setCacheSize(100)
        aMapTrackClient?.setLocationMode(1)
        return aMapTrackClient
    }

}
