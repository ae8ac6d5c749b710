package quavatec.sportarena

import java.util.Calendar
import java.util.Date

object DateUtil {
    fun addDays(date: Date, days: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        // Overflow rolls the month and year, so the 31st plus 1 becomes the next month's 1st.
        cal.add(Calendar.DATE, days) //minus number would decrement the days
        return cal.time
    }
}
