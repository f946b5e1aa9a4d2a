/*
 * Stand-in for the AMap track SDK's answer common part (not served): success, or the error
 * message AMapTrackClient gives.
 */
package com.amap.api.track.query.model;

public class TrackResponse {
    private final String errorMsg;

    /** errorMsg null means success. */
    public TrackResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }
}
