package quavatec.sportarena.club_page

import quavatec.sportarena.tournamentScreen.ListItemCalendar

import java.io.Serializable

/**
 * Header row of the season list; header stays null until the loader sets it.
 */
class CSPositionData  : ListItemCalendar(), Serializable {
    // заголовок, данный объект используем для адаптера
    var header: String? = null
}
