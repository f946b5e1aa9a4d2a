/*
 * Pins down the text that the date extensions produce for epoch-millisecond times and for date
 * strings. Each expected value is built relative to the live clock through ago, and through fmt,
 * which formats with the same pattern and Locale.CHINA. This keeps the checks independent of
 * today's date.
 */
package hzy.app.networklibrary

import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.toSumTimeRange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateExtraUtilTest {
    private val minute = 60 * 1000L
    private val hour = 60 * minute
    private val day = 24 * hour
    /**
     * Subtracts from the live clock, so each call reads the time afresh; the cases keep a margin
     * from bucket edges so that a few milliseconds between calls do not change the bucket.
     */
    private fun ago(ms: Long) = System.currentTimeMillis() - ms
    private fun fmt(pattern: String, time: Long) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    @Test
    fun friendlyTimeBuckets() {
        assertEquals("刚刚", ago(30 * 1000L).toSumTime())
        // 90 s is expected as 2分钟前 while 90 minutes is expected as 1小时前, so toSumTime does not
        // count minutes and hours the same way.
        assertEquals("2分钟前", ago(90 * 1000L).toSumTime())
        assertEquals("1小时前", ago(90 * minute).toSumTime())
        // Two days back falls outside the relative buckets and is expected as a bare month-day
        // date.
        assertEquals(fmt("MM-dd", ago(2 * day)), ago(2 * day).toSumTime())
        // a time ahead of now counts as far as the same time ago
        assertEquals("2分钟前", (System.currentTimeMillis() + 90 * 1000L).toSumTime())

        // toSumTimeRange still gives 1天前 at 47 hours but a full yyyy-MM-dd date at 4 days.
        assertEquals("1天前", ago(47 * hour).toSumTimeRange())
        assertEquals(fmt("yyyy-MM-dd", ago(4 * day)), ago(4 * day).toSumTimeRange())
    }

    @Test
    fun todayYesterdayAndOlder() {
        val now = System.currentTimeMillis()
        assertEquals(fmt("HH:mm:ss", now), now.toSumTime2())
        // Noon of the previous day keeps the time clear of midnight, so only the minutes have to
        // come from the clock.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
        assertEquals("昨天 12:" + fmt("mm", yesterday), yesterday.toSumTime2())
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
        assertEquals(fmt("yyyy-MM-dd", lastYear), lastYear.toSumTime2())
    }

    @Test
    fun sameYearShowsNoYearAndBadTextComesBack() {
        val now = System.currentTimeMillis()
        assertEquals(fmt("MM月dd日 HH:mm", now), now.toSumTimeDealSameYear())
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
        assertEquals(fmt("yyyy年MM月dd日 HH:mm", lastYear), lastYear.toSumTimeDealSameYear())

        // A yyyy-MM-dd HH:mm:ss string from another year is reformatted with the year and without
        // the seconds; text that does not parse comes back unchanged, and null becomes empty.
        assertEquals("2020年05月06日 07:08", "2020-05-06 07:08:09".toSumTimeDealSameYear())
        assertEquals("明天下午", "明天下午".toSumTimeDealSameYear())
        assertEquals("", (null as String?).toSumTimeDealSameYear())
        assertTrue("".toSumTimeDealSameYear().isEmpty())
    }
}
