package app.challenge.loader

import java.util.Calendar
import java.util.Locale

/**
 * @param dayOffset days added to the actual date before the week of year is taken
 */
class CurrentWeek(val dayOffset: Int = -3) {
    /**
     * The date shifts by dayOffset first: with -3, a Tuesday falls back to Saturday, which is in
     * the prior US week.
     */
    fun weekCode(): String {
        val calendar: Calendar = Calendar.getInstance(Locale.US)
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        var weekNum: Int = calendar.get(Calendar.WEEK_OF_YEAR)
        val dayOfYear: Int = calendar.get(Calendar.DAY_OF_YEAR)
        if (weekNum == 1 && dayOfYear < 7 && weekNum > 1) {
            weekNum = 0
        }
        // Week 5 becomes "05".
        return weekNum.toString()
            .padStart(2, '0')
    }

}
