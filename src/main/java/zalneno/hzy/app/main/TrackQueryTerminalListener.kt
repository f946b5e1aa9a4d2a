package zalneno.hzy.app.main

import com.amap.api.track.query.model.AddTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

class TrackQueryTerminalListener(val orderFragment: OrderDealFragment2) : SimpleOnTrackListener() {
    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
        // A null response is dropped without logging, so tracking does not start.
        if (queryTerminalResponse == null) {
            return
        }
        if (queryTerminalResponse.isSuccess()) {
            // A new terminal is created under the user id; creation continues in
            // TrackCreateTerminalListener, which then starts the point and distance queries too.
            if (queryTerminalResponse.isTerminalExist()) {
                // 当前终端已经创建过，直接使用查询到的terminal id
                orderFragment.terminalId = queryTerminalResponse.getTid()
                startTrackAndQueries()
            } else {
                // 当前终端是新终端，还未创建过，进行terminal的创建
                orderFragment.aMapTrackClient?.addTerminal(AddTerminalRequest(getUserId(orderFragment.mContext)
                        .toString(), Constant.SERVICE_ID), TrackCreateTerminalListener(this))
            }
        } else {
            // 请求失败
            LogUtil.show("网络请求失败，" + queryTerminalResponse.getErrorMsg(),orderFragment.TAG)
        }
    }

    /** Starts tracking with the terminal id set, then the latest-point and distance queries. */
    internal fun startTrackAndQueries() {
        orderFragment.startTrackServiceAndAddTrack()
        // While isDaidadaoChufadi() holds, queries use trackIdDriver; otherwise trackId.
        orderFragment.startQueryLatestPoint(if(orderFragment.isDaidadaoChufadi()) orderFragment.trackIdDriver else orderFragment.trackId)
        orderFragment.startQueryDistance(if(orderFragment.isDaidadaoChufadi()) orderFragment.trackIdDriver else orderFragment.trackId)
    }
}
