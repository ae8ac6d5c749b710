package quavatec.sportarena

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Full years from a birth date in the server's date format to today; "" when the date is "null". */
object AgeCalculate {
    fun ac(birth: String): String {
        if (birth == "null") return ""
        val born = Calendar.getInstance()
        born.time = SimpleDateFormat(TimeFormat.SERVER_FORMAT, Locale.US).parse(birth)!!
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) age--
        return age.toString()
    }
}
