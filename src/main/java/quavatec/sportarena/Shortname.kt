package quavatec.sportarena

object Shortname {
    // Shortens "Name Surname" to "N.Surname"; a single word is only trimmed
    fun namesurname(s: String): String {
        val end: String
        // "John Paul Smith" gives "J.Paul Smith"; only the first word is shortened.
        end = if (s.indexOf(' ') > -1) {
            val s1: String = s.substring(0, s.indexOf(' '))
            val s2: String = s1.substring(0,1)+"."
            (s2 + s.substring(s.indexOf(' '), s.length).trim()).trim()
        } else {
            s.trim()
        }
        return end
    }
}
