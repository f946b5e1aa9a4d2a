/*
 * Reads and writes settings in one private preferences file, opened again on each call. Missing
 * keys give defaults: empty text, 0, false, and 0.0 for the location. Writes use apply, so the new
 * value can be read at once while it reaches disk in the background.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored settings of the signed-in driver, read and written through one preferences file.
 */
private fun sp(mContext: Context): SharedPreferences =
    mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE)

fun getToken(mContext: Context): String = sp(mContext).getString("token", "") ?: ""

fun getPhone(mContext: Context): String = sp(mContext).getString("phone", "") ?: ""

fun getUserId(mContext: Context): Int = sp(mContext).getInt("userId", 0)

fun getHasBaseInfo(mContext: Context): Int = sp(mContext).getInt("hasBaseInfo", 0)

fun setHasBaseInfo(mContext: Context, hasBaseInfo: Int) {
    sp(mContext).edit().putInt("hasBaseInfo", hasBaseInfo).apply()
}

//0表示随便接单  1表示接打车单 2表示接代驾单
fun getJiedanSetting(mContext: Context): Int = sp(mContext).getInt("jiedanSetting", 0)

fun setJiedanSetting(mContext: Context, jiedanSetting: Int) {
    sp(mContext).edit().putInt("jiedanSetting", jiedanSetting).apply()
}

/**
 * Coordinates are stored as text, and parsing that text gives back the exact double. Before the
 * first setLocation, the default "0" reads as 0.0.
 */
fun getLatitude(mContext: Context): Double = sp(mContext).getString("latitude", "0")!!.toDouble()

fun getLongitude(mContext: Context): Double = sp(mContext).getString("longitude", "0")!!.toDouble()

//是否使用内网服务器
fun getHttpUrlLocal(mContext: Context): Boolean = sp(mContext).getBoolean("httpUrlLocal", false)

//服务器地址设置, 空则用内置地址
fun getServerUrl(mContext: Context): String = sp(mContext).getString("serverUrl", "") ?: ""

//保存当前定位
fun setLocation(mContext: Context, latitude: Double, longitude: Double) {
    sp(mContext).edit().putString("latitude", latitude.toString()).putString("longitude", longitude.toString()).apply()
}
