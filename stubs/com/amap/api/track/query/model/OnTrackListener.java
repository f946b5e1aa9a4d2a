/*
 * Stand-in for the AMap track SDK's query callbacks (not served): AMapTrackClient answers each
 * request through the matching method on the main thread.
 */
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onCreateTerminalCallback(AddTerminalResponse response);

    void onAddTrackCallback(AddTrackResponse response);

    void onLatestPointCallback(LatestPointResponse response);

    void onDistanceCallback(DistanceResponse response);
}
