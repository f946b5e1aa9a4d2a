/*
 * Formats epoch-millisecond Longs, Dates and Calendars into display strings, and parses a few text
 * patterns back into Dates or millis. It uses SimpleDateFormat with Locale.CHINA in the default
 * time zone. The relative-time functions take the absolute gap between now and the value and pick
 * a bucket by that gap. Other functions compare the value's formatted year or day string with the
 * current date's to choose a layout. Every call builds fresh SimpleDateFormat instances unless the
 * caller passes one in, and the age helpers subtract calendar years only.
 */
package hzy.app.networklibrary.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 生成友好时间, 比如：刚刚, 1分钟前, 1小时前, 超过一天显示 MM-dd
 */
fun Long.toSumTime(): String {
    // abs makes a future timestamp land in the same bucket as a past one the same distance away.
    val timeDiff = abs(System.currentTimeMillis() - this)
    return when {
        0 <= timeDiff && 60 * 1000 > timeDiff -> "刚刚"
        60 * 1000 <= timeDiff && 60 * 60 * 1000 > timeDiff -> {
            "${timeDiff / (60 * 1000) + 1}分钟前"
        }
        // Hours are truncated with no adjustment, so 5,400,000 ms (1.5 h) gives "1小时前".
        60 * 60 * 1000 <= timeDiff && 24 * 60 * 60 * 1000 > timeDiff -> {
            "${timeDiff / (60 * 60 * 1000)}小时前"
        }
        else -> {
            // Any gap of a day or more shows only month and day, so a value from a previous year
            // looks like one from this year.
            val simpleDateFormat = SimpleDateFormat("MM-dd", Locale.CHINA)
            simpleDateFormat.format(Date(this))
        }
    }
}

/**
 * 生成友好时间, 比如：刚刚, 1分钟前, 1小时前, 1天前, 超过三天显示 yyyy-MM-dd
 */
fun Long.toSumTimeRange(): String {
    val timeDiff = abs(System.currentTimeMillis() - this)
    return when {
        0 <= timeDiff && 60 * 1000 > timeDiff -> "刚刚"
        60 * 1000 <= timeDiff && 60 * 60 * 1000 > timeDiff -> {
            "${timeDiff / (60 * 1000) + 1}分钟前"
        }
        60 * 60 * 1000 <= timeDiff && 24 * 60 * 60 * 1000 > timeDiff -> {
            "${timeDiff / (60 * 60 * 1000)}小时前"
        }
        // Days are truncated, so 36 hours gives "1天前". Three full days or more falls through to
        // the full yyyy-MM-dd date.
        24 * 60 * 60 * 1000 <= timeDiff && 3 * 24 * 60 * 60 * 1000 > timeDiff -> {
            "${timeDiff / (24 * 60 * 60 * 1000)}天前"
        }
        else -> {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            simpleDateFormat.format(Date(this))
        }
    }
}


fun Long.toSumTime2(): String {
    val timeDiff = abs(System.currentTimeMillis() - this)

    return when {
        // A gap under 24 hours can still cross midnight, so the branch compares calendar-day
        // strings rather than trusting the gap.
        0 <= timeDiff && 24 * 60 * 60 * 1000 > timeDiff -> {
            //            "0: 24hour内"
            val sdfYearMonthDay = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            // A value on the same calendar date as now shows its time with seconds. Any other date
            // within the window is labeled 昨天.
            if (sdfYearMonthDay.format(Date(this)).equals(
                    sdfYearMonthDay.format(
                        Date()
                    )
                )
            ) {
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                sdf.format(Date(this))
            } else {
                val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                "昨天 ${sdf.format(Date(this))}"
            }
        }
        24 * 60 * 60 * 1000 <= timeDiff && 2 * 24 * 60 * 60 * 1000 > timeDiff -> {
            //            "1: 昨天 具体某一小时"
            val yesterday = Calendar.getInstance()
            // Between 24 and 48 hours, the value counts as yesterday only if its date matches now
            // minus one calendar day. For example, with now at 7-25 10:00, a value at 7-23 23:00
            // (35 h) fails the match and shows "07-23 23:00".
            yesterday.add(Calendar.DAY_OF_MONTH, -1)
            val sdfYearMonthDay = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

            if (sdfYearMonthDay.format(Date(this)).equals(
                    sdfYearMonthDay
                        .format(yesterday.time)
                )
            ) {
                val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                "昨天 ${sdf.format(Date(this))}"
            } else {
                val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                sdf.format(Date(this))
            }
        }
        else -> {
            //            "2: 2天前 返回 7-23 11:20"
            val sdfYearMonthDay = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val sdfYear = SimpleDateFormat("yyyy", Locale.CHINA)
            // Beyond 48 hours, a value in the current year shows month, day and time. A value in
            // another year shows only its yyyy-MM-dd date, with no time.
            if (sdfYear.format(Date(this)).equals(sdfYear.format(Date()))) {
                val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                sdf.format(Date(this))
            } else {
                sdfYearMonthDay.format(Date(this))
            }
        }

    }
}

/**
 * 钱包功能，流水显示，格式：6月20日 10:14:13 或者 2018年6月20日 10:14:13
 */
fun Long.toMonthDayQianbao(): String {
    // The year prefix is dropped only when the value's year string equals the current one. "M"
    // leaves the month unpadded while "dd" pads the day, giving e.g. "6月05日 10:14:13".
    return if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this))
            .equals(SimpleDateFormat("yyyy", Locale.CHINA).format(Date()))
    ) {
        SimpleDateFormat("M月dd日 HH:mm:ss", Locale.CHINA).format(Date(this))
    } else {
        SimpleDateFormat("yyyy年M月dd日 HH:mm:ss", Locale.CHINA).format(Date(this))
    }
}

/**
 * 朋友圈显示, 时间格式：6月
 */
fun Long.toMonthPyq(): String {
    return SimpleDateFormat("M月", Locale.CHINA).format(Date(this))
}

/**
 * 朋友圈显示, 时间格式：dd
 */
fun Long.toDayPyq(): String {
    return SimpleDateFormat("dd", Locale.CHINA).format(Date(this))
}

/**
 * 朋友圈显示, 时间格式：2018-06
 */
fun Long.toYearMonthPyq(): String {
    return SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date(this))
}

/**
 * 同一年且不要求显示年份时显示 MM-dd HH:mm，否则显示 yyyy-MM-dd HH:mm
 */
fun Long.toSumTime3(isShowYear: Boolean = false): String =
    when {
        // isShowYear is checked first, so passing true skips the year comparison entirely.
        isShowYear -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this))
        SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this)) == SimpleDateFormat(
            "yyyy",
            Locale.CHINA
        )
            .format(Date()) -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(this))
        else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this))
    }

/**
 * 友好时间：如果是同一年则显示：7月23日 11:20，否则显示2018年7月23日 11:20
 */
fun Long.toSumTimeDealSameYear(
        //->可以传，外面创建对象
        sdfNoYear: SimpleDateFormat = getSimpleDateFormat("MM月dd日 HH:mm"),
        sdfWithYear: SimpleDateFormat = getSimpleDateFormat("yyyy年MM月dd日 HH:mm")
    ): String =
        //看当前时间
        if (SimpleDateFormat(
                "yyyy",
                Locale.CHINA
            ).format(Date(this)) == SimpleDateFormat("yyyy", Locale.CHINA).format(Date())
        ) {
            // These formatters default to new instances per call. A caller formatting many values
            // can build them once and pass them in.
            sdfNoYear.format(Date(this))
        } else {
            sdfWithYear.format(Date(this))
        }

/**
 * 将“yyyy-MM-dd HH:mm:ss”格式的String转为按是否同一年显示的格式，解析失败时返回原文本
 */
fun String?.toSumTimeDealSameYear(): String {
    // A null or empty string returns "". Any parse or format exception is printed and the original
    // text is returned unchanged.
    if (!this.isNullOrEmpty()) {
        try {
            val sdf = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(this)
            // The parsed Date is turned into millis and handed to the Long overload, which uses
            // its default MM月dd日 HH:mm formatters.
            return date.time.toSumTimeDealSameYear()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return this ?: ""
        }
    }
    return ""
}

/**
 * Omitting the pattern gives a year-month-day format with Chinese unit markers.
 */
fun getSimpleDateFormat(format: String = "yyyy年MM月dd日"): SimpleDateFormat {
    return SimpleDateFormat(format, Locale.CHINA)
}

fun Long.toCustomFormat(sdf: SimpleDateFormat): String = sdf.format(Date(this))

fun Long.toBirthday(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))

/**
 * 从文本解析成Date
 */
fun String.toYear(): Date {
    val pattern = "yyyy"
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)
    // The result is midnight on January 1 of that year in the default time zone.
    // SimpleDateFormat.parse throws ParseException if the text does not begin with a parsable
    // year.
    return simpleDateFormat.parse(this)
}

fun Long.toYearWx(): String = SimpleDateFormat("yyyy年", Locale.CHINA).format(Date(this))

fun Long.toDayWx(): String = SimpleDateFormat("dd日", Locale.CHINA).format(Date(this))

fun Long.toYearMonthDayWx(): String = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(this))

fun Long.toYearMonthDayVip(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))

fun Long.toYearMonthDayQianbao(): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(this))

fun Long.toMonthWx(): String = SimpleDateFormat("MM月", Locale.CHINA).format(Date(this))

fun String.toDateLong(): Long {
    val pattern = "yyyy-MM-dd HH:mm"
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)
    // The text must carry at least year through minute. Text that cannot be parsed from its start
    // throws ParseException rather than returning a default.
    return simpleDateFormat.parse(this).time
}

fun Date.toMonth(): String = SimpleDateFormat("MM月dd日", Locale.CHINA).format(this)


fun Long.toDate() = Date(this)

/**
 * 根据Date获取到星期
 */
fun Date.toWeek(): String = this.time.toWeek()

/**
 * 根据Long获取到星期
 */
fun Long.toWeek(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this.toDate()
    // DAY_OF_WEEK is always 1 to 7; the else branch is there because a when over an Int needs one.
    return when (calendar[Calendar.DAY_OF_WEEK]) {
        Calendar.SUNDAY -> "周日"
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        Calendar.SATURDAY -> "周六"
        else -> ""
    }
}

/**
 * 根据Calendar获取到星期
 */
fun Calendar.toWeek(): String =
    when (this[Calendar.DAY_OF_WEEK]) {
        Calendar.SUNDAY -> "周日"
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        Calendar.SATURDAY -> "周六"
        else -> ""
    }

/**
 * 保留到月份、日
 */
fun Calendar.toMonthDay(): String =
    SimpleDateFormat("MM月dd", Locale.CHINA).format(this.time)

/**
 * 保留到年份
 */
fun Calendar.toYear(): String =
    SimpleDateFormat("yyyy", Locale.CHINA).format(this.time)

/**
 * 保留到小时
 */
fun Calendar.toHH(): String =
    SimpleDateFormat("HH", Locale.CHINA).format(this.time)

/**
 * 保留到分钟
 */
fun Calendar.toMM(): String =
    SimpleDateFormat("mm", Locale.CHINA).format(this.time)

/**
 * 保留到年份、月份、日
 */
fun Calendar.toYearMonthDay(): String =
    SimpleDateFormat("yyyy年MM月dd", Locale.CHINA).format(this.time)

/**
 * 保留到年、月、日并用'-'连接
 */
fun Calendar.toYearMonthDayFormatLine(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(this.time)


/**
 * 保留到年、月、日、时、分
 */
fun Calendar.toYearMonthDayHourMinute(): String =
    SimpleDateFormat(
        "yyyy-MM-dd HH:mm",
        Locale.CHINA
    ).format(this.time)


/**
 *  年、月、日、时、分、秒
 */
fun Calendar.toYearMonthDayHourMinuteSecond(): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(this.time)


/**
 * 保留到时、分、秒
 */
fun Calendar.toHourMinuteSecond(): String =
    SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(this.time)

fun Long.toHourMinuteSecond(): String =
    SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(this))


fun Long.toAge(): Int {
    //转化为Date，然后获取年份
    val birthYear = this.toDate().toYear()
    //与现在的年份相减取得年龄
    val now = Date().toYear()
    // Only the years are subtracted, with no birthday check. A birth in December 2000 evaluated in
    // January 2024 gives 24.
    return now - birthYear
}

fun Date.toYear(): Int {
    // The year is read back by formatting with "yyyy" and converting the string to Int.
    return SimpleDateFormat("yyyy", Locale.CHINA).format(this).toInt()
}

fun String.toAge(): Int {
    //转化为Date，然后获取年份
    val birthYear = this.toYear().toYear()
    //与现在的年份相减取得年龄
    val now = Date().toYear()
    return now - birthYear
}

fun Date.toAge(): Int {
    //获取年份
    val birthYear = this.toYear()
    //与现在的年份相减取得年龄
    val now = Date().toYear()
    return now - birthYear
}
