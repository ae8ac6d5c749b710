package quavatec.sportarena.model

/** Base type of the rows of a results list; the adapter picks the row layout by subclass. */
open class ListItem
