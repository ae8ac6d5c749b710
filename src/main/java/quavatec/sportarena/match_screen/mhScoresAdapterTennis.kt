/*
 * Turns a list of tennis match header records into RecyclerView cards. onCreateViewHolder inflates
 * a card, and the ViewHolder looks up its views once and registers itself as the click listener
 * for both names and both logos. onBindViewHolder copies one record into the holder: text, Glide
 * images, styling chosen by match status, and tournament details hidden for one category. The
 * holder's onClick uses the team ids that binding stored, so a click only opens the right ClubPage
 * after the holder has been bound.
 */
package quavatec.sportarena.match_screen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.club_page.ClubPage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class mhScoresAdapterTennis(
        private val context: Context,
        private var mhscorestennis_data: ArrayList<mhScoresDataTennis>) : RecyclerView.Adapter<mhScoresAdapterTennis.ViewHolder>() {
    // Gendered ending for the "withdrew" status text
    private var decline: String? = null

    init {
        this.mhscorestennis_data = mhscorestennis_data
    }

    /**
     * Passes the adapter's own context and list reference into the holder, so holder and adapter
     * share the same list object.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_mheader_scores_tennis, parent, false)

        return ViewHolder(view, context, mhscorestennis_data)
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder is reused across rows, so every view whose look depends on the record must be
        // set on each bind.
        val cardMhScoresTennis = mhscorestennis_data[position]
        // The ids are stored on the holder rather than shown, because onClick needs them later to
        // open the club page.
        holder.team_home_id = cardMhScoresTennis.team_home_id
        holder.team_away_id = cardMhScoresTennis.team_away_id
        holder.t1_name.text = cardMhScoresTennis.t1_name
        holder.t2_name.text = cardMhScoresTennis.t2_name
        holder.result.text = cardMhScoresTennis.result
        holder.games.text = cardMhScoresTennis.games
        holder.status.text = cardMhScoresTennis.status
        Glide.with(context)
                .load(cardMhScoresTennis.photo_t1)
                .into(holder.t1_logo)
        Glide.with(context)
                .load(cardMhScoresTennis.photo_t2)
                .into(holder.t2_logo)

        // ground, start_end, money_currency and tst_name must be non-null; the !! throws
        // NullPointerException otherwise. Html.fromHtml renders the label in bold before the plain
        // value.
        holder.ground.text = Html.fromHtml("<b>Покрытие:</b> " + cardMhScoresTennis.ground!!)
        holder.start_end.text = Html.fromHtml("<b>Даты:</b> " + cardMhScoresTennis.start_end!!)
        holder.money_currency.text = Html.fromHtml("<b>Призовой фонд:</b> " + cardMhScoresTennis.money_currency!!)
        holder.firstnumber.text = Html.fromHtml("<b>Первый сеяный:</b> " + cardMhScoresTennis.tst_name!!)
        // The flags are cropped to circles, while the team logos above are loaded unchanged.
        Glide.with(context)
                .load(cardMhScoresTennis.t1_flag)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.t1_flag)
        Glide.with(context)
                .load(cardMhScoresTennis.t2_flag)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.t2_flag)


        // Each branch sets the result color for its status. The finished and withdrawn branches
        // use one color, and the in-set and interrupted branches use another. Only an exact match
        // on the status string selects a branch.
        when (cardMhScoresTennis.status) {

            "Закончен" -> {
                // lastGame is made INVISIBLE rather than GONE, so the layout keeps its space.
                holder.result.setTextColor(Color.parseColor("#228B22"))
                holder.lastGame.visibility = View.INVISIBLE
                holder.games.text = cardMhScoresTennis.games
                holder.status.text = cardMhScoresTennis.status!!.toLowerCase()
            }
            "1-й сет", "2-й сет", "3-й сет", "4-й сет", "5-й сет" -> {
                // During a set, games shows preLastGames and the separate lastGame view shows
                // lastGame, and the status text is colored like the result.
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.games.text = cardMhScoresTennis.preLastGames
                holder.lastGame.text = cardMhScoresTennis.lastGame
                holder.lastGame.visibility = View.VISIBLE
                holder.status.text = cardMhScoresTennis.status
                holder.status.setTextColor(Color.parseColor("#FF0000"))
            }
            "Прервано" -> {
                // This branch leaves games and lastGame as set earlier in this bind or by a
                // previous bind of the holder.
                holder.result.setTextColor(Color.parseColor("#FF0000"))
                holder.status.text = cardMhScoresTennis.status!!.toLowerCase()
            }
            "Снялся" -> {
                // The status is replaced by the name of the player who withdrew, followed by an
                // ending chosen from sex.
                holder.result.setTextColor(Color.parseColor("#228B22"))
                holder.lastGame.visibility = View.INVISIBLE
                holder.games.text = cardMhScoresTennis.games
                // Example: sex "woman" gives " снялась". A null sex or any unknown value gives the
                // neutral " снялся(-ась)".
                when {
                    cardMhScoresTennis.sex != null ->
                        decline = when (cardMhScoresTennis.sex) {
                            "men" -> " снялся"
                            "woman" -> " снялась"
                            else -> " снялся(-ась)"
                        }
                    cardMhScoresTennis.sex == null -> decline = " снялся(-ась)"
                }
                // The withdrawing player is the one who did not win. For example, winner "2" with
                // t1_name "X" shows "X снялась" for sex "woman". If winner is neither "1" nor "2",
                // status keeps the raw text set above.
                if (cardMhScoresTennis.winner == "1") {
                    holder.status.text = "${cardMhScoresTennis.t2_name}$decline"
                } else if (cardMhScoresTennis.winner == "2") {
                    holder.status.text = "${cardMhScoresTennis.t1_name}$decline"
                }
            }
        }
        // The category check runs after the status styling and only affects the tournament detail
        // views.
        if (cardMhScoresTennis.category_name == "Кубок Дэвиса") {
            //Если кубок Дэвиса то убираем данные о турнире
            holder.ground.visibility = View.GONE
            holder.start_end.visibility = View.GONE
            holder.money_currency.visibility = View.GONE
            holder.firstnumber.visibility = View.GONE
            holder.about_tournament.visibility = View.GONE
        } else {
            // The views must be made visible again, because a recycled holder may have been hidden
            // by an earlier Davis Cup row.
            holder.ground.visibility = View.VISIBLE
            holder.start_end.visibility = View.VISIBLE
            holder.money_currency.visibility = View.VISIBLE
            holder.firstnumber.visibility = View.VISIBLE
            holder.about_tournament.visibility = View.VISIBLE
        }
    }

    /**
     * Counts rows straight from the shared list, so changes to it must be followed by a notify
     * call to stay consistent.
     */
    override fun getItemCount(): Int {
        return mhscorestennis_data.size
    }

    /**
     * Keeps references to the card's views so they are looked up once per inflated card, not on
     * every bind.
     */
    class ViewHolder(itemView: View, internal var context: Context, internal var mhscorestennis_data: ArrayList<mhScoresDataTennis>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val result: TextView
        val status: TextView
        val games: TextView
        val lastGame: TextView
        val t1_name: TextView
        val t2_name: TextView
        val t1_logo: ImageView
        val t2_logo: ImageView
        /**
         * These ids are null until onBindViewHolder sets them. onClick uses them with !!, so
         * clicking an unbound holder would throw.
         */
        var team_home_id: String? = null
        var team_away_id: String? = null
        val ground: TextView
        val start_end: TextView
        val money_currency: TextView
        val firstnumber: TextView
        private val winner: TextView? = null
        private val sex: TextView? = null
        //flags:
        val t1_flag: ImageView
        val t2_flag: ImageView
        //Tournament
        val about_tournament: TextView

        /**
         * The data list is first replaced with an empty list and then set to the passed-in
         * reference, which leaves the passed-in list in place.
         */
        init {
            this.context = context
            this.mhscorestennis_data = ArrayList()
            this.mhscorestennis_data = mhscorestennis_data
            result = itemView.findViewById(R.id.mh_result_tennis)
            status = itemView.findViewById(R.id.mh_status1_tennis)
            games = itemView.findViewById(R.id.games_tennis)
            lastGame = itemView.findViewById(R.id.lastgame_tennis)
            t1_name = itemView.findViewById(R.id.mh_th_tennis)
            t2_name = itemView.findViewById(R.id.mh_ta_tennis)
            t1_logo = itemView.findViewById(R.id.mh_thlogo_tennis)
            t2_logo = itemView.findViewById(R.id.mh_talogo_tennis)
            ground = itemView.findViewById(R.id.ground_tennis)
            start_end = itemView.findViewById(R.id.date_tennis)
            money_currency = itemView.findViewById(R.id.money_tennis)
            firstnumber = itemView.findViewById(R.id.frocket_tennis)
            t1_flag = itemView.findViewById(R.id.t1_flag)
            t2_flag = itemView.findViewById(R.id.t2_flag)
            about_tournament = itemView.findViewById(R.id.about_tennis)
            // Only the two names and the two logos react to clicks. Flags, scores and tournament
            // fields do not.
            t1_name.setOnClickListener(this)
            t2_name.setOnClickListener(this)
            t1_logo.setOnClickListener(this)
            t2_logo.setOnClickListener(this)
        }

        /**
         * Checks connectivity first. When offline, it shows a toast and opens nothing.
         */
        override fun onClick(v: View) {
            if (OnlineCheck.isOnline(context)) {
                when (v.id) {
                    // Both the away name and the away logo open the away team's page with the
                    // "club_id" key.
                    R.id.mh_ta_tennis, R.id.mh_talogo_tennis -> {
                        //Club Page
                        LauncherFragment.fml("club_id", context, team_away_id!!, ClubPage::class.java)
                    }
                    // The home name and the home logo open the page of the home team id stored
                    // during binding.
                    R.id.mh_th_tennis, R.id.mh_thlogo_tennis -> {
                        //Club Page
                        LauncherFragment.fml("club_id", context, team_home_id!!, ClubPage::class.java)

                    }
                }
            } else {
                // The toast is long so the offline message stays readable.
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
