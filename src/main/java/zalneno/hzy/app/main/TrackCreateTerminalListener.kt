package zalneno.hzy.app.main

import com.amap.api.track.query.model.AddTerminalResponse

import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener

import hzy.app.networklibrary.util.LogUtil

class TrackCreateTerminalListener(val queryListener: TrackQueryTerminalListener) : SimpleOnTrackListener() {
    override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse?) {
        // A null response ends the flow silently and tracking never starts.
        if(addTerminalResponse==null){
            return
        }
        // On success tracking starts and the latest-point and distance queries follow, as on the
        // existing-terminal path.
        if (addTerminalResponse.isSuccess()) {
            // terminal创建成功，获取服务端分配的terminal id
            queryListener.orderFragment.terminalId = addTerminalResponse.getTid()
            queryListener.startTrackAndQueries()
        } else {
            // 请求失败
            LogUtil.show("网络请求失败，" + addTerminalResponse.getErrorMsg(),queryListener.orderFragment.TAG)
        }
    }
}
