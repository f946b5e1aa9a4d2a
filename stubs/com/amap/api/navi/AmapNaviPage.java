/*
 * Stand-in for the AMap navigation SDK's entry (not served): it opens AmapRouteActivity, a plain
 * screen showing the request, with the request's start, end and travel mode in the Intent extras.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.Poi;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi start = params.getStart();
        Poi end = params.getEnd();
        Intent intent = new Intent(context, AmapRouteActivity.class)
                .putExtra(AmapRouteActivity.START_NAME, start.getName())
                .putExtra(AmapRouteActivity.START_LAT, start.getCoordinate().latitude)
                .putExtra(AmapRouteActivity.START_LNG, start.getCoordinate().longitude)
                .putExtra(AmapRouteActivity.END_NAME, end.getName())
                .putExtra(AmapRouteActivity.END_LAT, end.getCoordinate().latitude)
                .putExtra(AmapRouteActivity.END_LNG, end.getCoordinate().longitude)
                .putExtra(AmapRouteActivity.NAVI_TYPE, params.getNaviType().name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
