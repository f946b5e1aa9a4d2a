/*
 * Stand-in for the AMap navigation SDK's progress callback (not served): the app passes none, so
 * it has no methods.
 */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
