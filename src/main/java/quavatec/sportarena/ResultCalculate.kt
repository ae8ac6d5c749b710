/*
 * Pulls the first two whole numbers from each of two score strings and returns the second string's
 * numbers minus the first's, position by position, joined by a colon.
 */
package quavatec.sportarena

import java.util.regex.Matcher
import java.util.regex.Pattern

object ResultCalculate {

    fun calc(res1: String, res2: String): String {
        val p: Pattern = Pattern.compile("[0-9]+")
        val m1: Matcher = p.matcher(res1)
        val m2: Matcher = p.matcher(res2)
        var counter = 0
        var m11 = 0
        var m12 = 0
        var m21 = 0
        var m22 = 0
        while (m1.find()){
            var s: String = m1.group()
            if (counter == 0) {
                // A minus sign is not matched, so "-2" reads as 2, and a digit run beyond Int
                // range makes valueOf throw.
                m11 = Integer.valueOf(s).toInt()
            }
            if (counter == 1) {
                m12 = Integer.valueOf(s).toInt()
            }
            counter += 1
        }
        counter = 0
        while (m2.find()){
            var s: String = m2.group()
            if (counter == 0) {
                m21 = Integer.valueOf(s).toInt()
            }
            if (counter == 1) {
                m22 = Integer.valueOf(s).toInt()
            }
            counter += 1
        }
        // Numbers a string lacks stay 0, and runs past the second are skipped; "2:1" and "3:3"
        // give "1:2".
        val result1 = m21 - m11
        val result2 = m22 - m12
        return "$result1:$result2"

    }
}
