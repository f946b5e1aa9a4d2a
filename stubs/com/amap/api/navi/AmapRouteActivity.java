/*
 * Stand-in for the AMap navigation SDK's route screen (not served): it shows the start and end
 * (name and coordinates) and the travel mode it was opened with, as plain text.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AmapRouteActivity extends Activity {
    public static final String START_NAME = "startName";
    public static final String START_LAT = "startLat";
    public static final String START_LNG = "startLng";
    public static final String END_NAME = "endName";
    public static final String END_LAT = "endLat";
    public static final String END_LNG = "endLng";
    public static final String NAVI_TYPE = "naviType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("起点：" + intent.getStringExtra(START_NAME) + "\n"
                + intent.getDoubleExtra(START_LAT, 0) + "," + intent.getDoubleExtra(START_LNG, 0) + "\n"
                + "终点：" + intent.getStringExtra(END_NAME) + "\n"
                + intent.getDoubleExtra(END_LAT, 0) + "," + intent.getDoubleExtra(END_LNG, 0) + "\n"
                + "导航方式：" + intent.getStringExtra(NAVI_TYPE));
        setContentView(text);
    }
}
