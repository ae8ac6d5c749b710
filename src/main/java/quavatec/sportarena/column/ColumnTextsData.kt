/*
 * Holds one column article's id, title, photo, time, author and sports values.
 */
package quavatec.sportarena.column

data class ColumnTextsData (val col_newsid: String, val col_title: String, val col_photo: String, val col_time: String, val col_author: String, val col_sports: String)
