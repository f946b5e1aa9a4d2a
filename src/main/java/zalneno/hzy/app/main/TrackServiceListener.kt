/*
 * Reacts to the AMap track SDK's terminal lookup for the current user. A successful lookup either
 * finds an existing terminal or creates one named with the user id under Constant.SERVICE_ID. In
 * both cases the terminal id is stored on the fragment before startTrackAndQueries starts tracking
 * and queries the latest point and distance. A null response returns silently, and an unsuccessful
 * one only logs its error message with the fragment's TAG.
 */
package zalneno.hzy.app.main

import com.amap.api.track.query.model.AddTerminalRequest
import com.amap.api.track.query.model.AddTerminalResponse
import com.amap.api.track.query.model.QueryTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener

import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

/**
 * 轨迹服务Listener
 */
class TrackServiceListener(private val fragment: OrderDealFragment) : SimpleOnTrackListener() {

    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
        if (queryTerminalResponse == null) {// 服务请求失败
            return
        }
        if (queryTerminalResponse.isSuccess) {// 判断请求是否成功
            if (queryTerminalResponse.isTerminalExist) {// 判断该 desc（轨迹名称）是否已经创建过terminal(轨迹)
                // terminal 已创建，记录terminal 的鹰眼轨迹 id：Tid
                fragment.terminalId = queryTerminalResponse.tid
                startTrackAndQueries()
            } else {// 该 轨迹名称 尚未创建过 terminal(轨迹)，创建轨迹
                // If aMapTrackClient is null, the ?. call skips creation and nothing further
                // happens for this lookup.
                fragment.aMapTrackClient?.addTerminal(AddTerminalRequest(getUserId(fragment.mContext).toString(), Constant.SERVICE_ID), object : SimpleOnTrackListener() {
                    override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse?) {
                        if (addTerminalResponse == null) {// 服务请求失败
                            return
                        }
                        // As on the existing-terminal path, the latest-point and distance
                        // queries follow creation.
                        if (addTerminalResponse.isSuccess) {
                            // 新创建 terminal（轨迹），记录新 terminal 的鹰眼轨迹 id：Tid
                            fragment.terminalId = addTerminalResponse.tid
                            startTrackAndQueries()
                        } else {
                            LogUtil.show("网络请求失败，" + addTerminalResponse.errorMsg, fragment.TAG)
                        }
                    }
                })
            }
        } else {
            LogUtil.show("网络请求失败，" + queryTerminalResponse.errorMsg, fragment.TAG)
        }
    }

    /**
     * Both queries use the same id: trackIdDriver while isDaidadaoChufadi() returns true,
     * otherwise trackId. Tracking is started before either query.
     */
    private fun startTrackAndQueries() {
        //开启轨迹服务和开启轨迹采集
        fragment.startTrackServiceAndAddTrack()
        //查询轨迹点
        fragment.startQueryLatestPoint(if (fragment.isDaidadaoChufadi()) fragment.trackIdDriver else fragment.trackId)
        // 查询距离
        fragment.startQueryDistance(if (fragment.isDaidadaoChufadi()) fragment.trackIdDriver else fragment.trackId)
    }
}
