/*
 * Turns durations into display text; the two count helpers round partial units up.
 */
package hzy.app.networklibrary.util

import java.util.Locale

object FormatTimeUtil {

    //秒 -> 05分03秒
    fun formatTimeMinuteAndSecond(seconds: Int): String {
        // Minutes aren't capped at 59: 3725 seconds gives 62分05秒.
        return String.format(Locale.CHINA, "%02d分%02d秒", seconds / 60, seconds % 60)
    }

    //毫秒 -> 01:05:03
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    //毫秒 -> 分钟数, 不足一分钟按一分钟
    fun getMinuteByMs(ms: Int): String {
        // Adding 59999 rounds up: 60001 ms gives 2, 60000 gives 1, and 0 gives 0.
        return ((ms + 59999) / 60000).toString()
    }

    //毫秒 -> 秒数, 不足一秒按一秒
    fun getSecondByMs(ms: Long): String {
        return ((ms + 999) / 1000).toString()
    }
}
