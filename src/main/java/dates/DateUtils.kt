package dates

import java.util.Calendar
import java.util.Date

object DateUtils {
    /**
     * Midnight of the day of [date], in the device's time zone.
     */
    fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    fun isSameDay(first: Date, second: Date): Boolean = startOfDay(first) == startOfDay(second)

    fun isSameDay(first: Calendar, second: Calendar): Boolean = isSameDay(first.time, second.time)
}

/**
 * True when this date falls on the day of [other] or an earlier day.
 */
fun Date.isOnOrBefore(other: Date): Boolean = !DateUtils.startOfDay(this).after(DateUtils.startOfDay(other))
