package quavatec.sportarena.news_inside

import quavatec.sportarena.tournamentScreen.ListItemTable

/**
 * One comment card. An empty comment_replay means the comment is not a reply, and the adapter then
 * hides the quote.
 */
class NewsCommentsData (
        //тут нужно представить те данные, которые мы привяжем к нашей card
        val comment_id: String,
        val likes: String,
        val avatar: String,
        val nickname: String,
        val date: String,
        val comment_text: String,
        val nickname_replay: String,
        val comment_replay: String

) : ListItemTable()
