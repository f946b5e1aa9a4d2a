/*
 * Supplies no-op bodies for the track query listener, so a caller can pass one anonymous subclass
 * to a query and react only to the response it expects.
 */
package hyz.app.gaodemaplibrary.map

import com.amap.api.track.query.model.AddTerminalResponse
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.QueryTerminalResponse

/**
 * Empty answers to every track query: callers override only the ones they wait for.
 */
open class SimpleOnTrackListener : OnTrackListener {

    /**
     * Responses arrive as nullable types, so an override must handle null before reading any
     * field.
     */
    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
    }

    override fun onCreateTerminalCallback(addTerminalResponse: AddTerminalResponse?) {
    }

    override fun onAddTrackCallback(addTrackResponse: AddTrackResponse?) {
    }

    override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
    }

    override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
    }
}
