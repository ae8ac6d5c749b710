package quavatec.sportarena.biathlon

import quavatec.sportarena.tournamentScreen.ListItemTable

/** A race header in the biathlon calendar: its name and start date. */
class BiathlonRaceData : ListItemTable() {
    var header: String? = null
    var date: String? = null
}
