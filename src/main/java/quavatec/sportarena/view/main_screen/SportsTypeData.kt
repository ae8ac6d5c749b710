/*
 * A ListItem that carries only an optional header string.
 */
package quavatec.sportarena.view.main_screen

import quavatec.sportarena.model.ListItem

class SportsTypeData: ListItem() {
    /**
     * Mutable and null until assigned after construction.
     */
    var header: String? = null
}
