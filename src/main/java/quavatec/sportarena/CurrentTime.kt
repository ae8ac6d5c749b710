/*
 * Caches today's day, month and year as zero-padded strings in companion fields, which callers can
 * read after calling currenttime().
 */
package quavatec.sportarena

import java.text.SimpleDateFormat
import java.util.Locale

open class CurrentTime{
    /*********This class is to get user current date**********/
    companion object {
        var today_day: String = ""
        var today_month: String = ""
        var today_year: String = ""
        fun currenttime(){
            // One timestamp feeds all three formats, so they can't straddle midnight; Locale.US
            // keeps ASCII digits, so day 5 becomes "05".
            val date_today = System.currentTimeMillis()
            today_day = SimpleDateFormat("dd", Locale.US).format(date_today)
            today_month = SimpleDateFormat("MM", Locale.US).format(date_today)
            today_year = SimpleDateFormat("yyyy", Locale.US).format(date_today)
        }
    }
}
