/*
 * Stand-in for the AMap navigation SDK's travel mode (not served).
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
