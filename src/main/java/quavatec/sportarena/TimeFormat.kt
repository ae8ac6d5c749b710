package quavatec.sportarena

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Dates as the servers send them (SERVER_FORMAT, e.g. 2019-05-12T18:30:00) turned into the texts
 * the screens show. A text that is not in that format throws ParseException.
 */
object TimeFormat {
    const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    private fun format(date: String, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).format(SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date)!!)

    /** "12 мая" */
    private fun dayMonth(ctx: Context, date: String): String =
        format(date, "d") + " " + ctx.getString(monthDef(format(date, "M").toInt()))

    /** "12 мая 2019" */
    private fun dayMonthYear(ctx: Context, date: String): String = dayMonth(ctx, date) + " " + format(date, "yyyy")

    /** Month 1-12 to the month's name in the genitive ("мая"), as a string resource. */
    fun monthDef(month: Int): Int = arrayOf(R.string.month1, R.string.month2, R.string.month3, R.string.month4,
            R.string.month5, R.string.month6, R.string.month7, R.string.month8, R.string.month9, R.string.month10,
            R.string.month11, R.string.month12)[month - 1]

    /** Month 1-12 to the month's name in the nominative ("Май"), as a string resource. */
    fun monthDefI(month: Int): Int = arrayOf(R.string.monthI1, R.string.monthI2, R.string.monthI3, R.string.monthI4,
            R.string.monthI5, R.string.monthI6, R.string.monthI7, R.string.monthI8, R.string.monthI9, R.string.monthI10,
            R.string.monthI11, R.string.monthI12)[month - 1]

    fun dateRadar(ctx: Context, date: String): String = dayMonthYear(ctx, date)
    fun timeDateRadar(ctx: Context, date: String): String = dayMonthYear(ctx, date) + ", " + format(date, "HH:mm")
    fun timeNewsBody(ctx: Context, date: String): String = timeDateRadar(ctx, date)
    fun timeComments(ctx: Context, date: String): String = timeDateRadar(ctx, date)
    fun timeNewsFeedNews(ctx: Context, date: String): String = dayMonth(ctx, date) + ", " + format(date, "HH:mm")
    fun timeDateRadarDays(ctx: Context, date: String): String = dayMonth(ctx, date)
    fun timeDateRadarTime(ctx: Context, date: String): String = format(date, "HH:mm")

    fun timeRadar(date: String): String = format(date, "HH:mm")
    fun timeRadarHL(date: String): String = format(date, "HH:mm")
    fun timeRadarSimple(date: String): String = format(date, "dd.MM.yyyy HH:mm")
    fun timeNewsFeed(date: String): String = format(date, "dd.MM HH:mm")
    fun dateRadarDigits(date: String): String = format(date, "dd.MM.yyyy")
    fun dateTennisRankingUpd(date: String): String = format(date, "dd.MM.yyyy")
    fun birthRadar(date: String): String = format(date, "dd.MM.yyyy")
    fun birthRadarTennis(date: String): String = if (date == "null") date else format(date, "dd.MM.yyyy")
    fun radarYear(date: String): String = format(date, "yyyy")
}
