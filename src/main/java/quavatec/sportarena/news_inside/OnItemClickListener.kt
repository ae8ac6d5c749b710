/*
 * Callback fired when a comment card's answer button is tapped.
 */
package quavatec.sportarena.news_inside

interface OnItemClickListener {
        fun onItemClick(idParentComment: String, userNameForAnswer: String);
}
