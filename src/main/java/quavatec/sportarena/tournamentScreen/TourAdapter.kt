/*
 * Translates one numeric tournament id into another id string through a fixed lookup table, where
 * many source ids share one target. It holds no state, so calls can happen in any order.
 */
package quavatec.sportarena.tournamentScreen

object TourAdapter {
    // Maps a radar tournament id to the site's tournament id, or null when unknown
    fun radartosite(idradar:String):String? {

        // The string is parsed before matching, so non-numeric or out-of-Int-range input throws
        // NumberFormatException instead of reaching the null branch; for example "1465" parses to
        // 1465, misses every single value, and lands in 1462..1469, giving "51".
        return when (idradar.toInt()) {
            1 -> "48"
            2 -> "1234"
            1185 -> "1234"
            10908 -> "51"
            10909 -> "55"
            4 -> "49"
            23 -> "51"
            33 -> "47"
            36 -> "46"
            39, 4322, 6016 -> "170"
            42 -> "50"
            68 -> "122"
            83 -> "123"
            142 -> "53"
            177 -> "61"
            309 -> "194"
            384 -> "60"
            3662, 16354 -> "75"
            6352, 8253, 8267, 9693, 9755, 12122, 12183, 14579, 14990, 18547, 18995,
            23794, 24077, 31661, 31834, 40545, 40824, 48991, 49474, 56814, 56819 -> "345"
            6603, 8938, 9722, 9783, 12126, 12211, 14582, 14993, 18550, 19025,
            23871, 24119, 31695, 31877, 40606, 40867, 49111, 56822, 56826 -> "66"
            9571, 56660, 56717 -> "157"
            14986, 18544, 18983, 23791, 24060, 31645, 31817, 40525, 40809, 48972, 49450 -> "332"
            47324 -> "62"
            57095 -> "726"
            57267 -> "119"
            200000 -> "1207"
            in 1462..1469 -> "51"
            in 2928..2935 -> "194"
            in 10912..10921 -> "55"
            // Targets such as "66" and "332" are reached from both the long id lists above and
            // these pairs, and when returns the first branch that matches.
            49526, 49527 -> "66"
            56808, 56809 -> "332"
            59041, 59042 -> "60"
            100000 -> "45"
            100001 -> "59"
            100002 -> "44"
            else -> null
        }

    }
}
