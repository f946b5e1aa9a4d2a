/*
 * Stand-in for the AMap navigation SDK's first page choice (not served).
 */
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
