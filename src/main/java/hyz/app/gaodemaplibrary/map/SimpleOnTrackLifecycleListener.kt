package hyz.app.gaodemaplibrary.map

import com.amap.api.track.OnTrackLifecycleListener

/**
 * Empty answers to every track service and gathering callback: callers override the ones they need.
 */
open class SimpleOnTrackLifecycleListener : OnTrackLifecycleListener {

    override fun onBindServiceCallback(status: Int, msg: String?) {
    }

    override fun onStartGatherCallback(status: Int, msg: String?) {
    }

    override fun onStartTrackCallback(status: Int, msg: String?) {
    }

    override fun onStopGatherCallback(status: Int, msg: String?) {
    }

    override fun onStopTrackCallback(status: Int, msg: String?) {
    }
}
