/*
 * Stand-in for the AMap navigation SDK's request (not served): start, end, travel mode and whether
 * the built-in voice speaks; waypoints and the first page are accepted and not shown.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final Poi end;
    private final AmapNaviType naviType;
    private boolean useInnerVoice;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getStart() {
        return start;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }
}
