/*
 * Binds a list of MatchesData rows to match cards in a RecyclerView and opens a match page when a
 * card is tapped. onCreateViewHolder inflates a card, and the ViewHolder looks up its views once
 * and makes the whole card clickable. onBindViewHolder copies one row's teams, score and logos
 * into the holder and then uses the row's status string to pick the score colour and the
 * extra-info line. The holder keeps the bound match_id, so a tap opens whichever match was bound
 * to it last, and only if the device is online.
 */
package quavatec.sportarena.news_inside

import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.results_screen.MatchesData

import com.bumptech.glide.Glide

/**
 * RecyclerView адаптер для репорта матча
 */
class MatchReportAdapter(private val context: FragmentActivity?, newsmatch_data: ArrayList<MatchesData>?):
        RecyclerView.Adapter<MatchReportAdapter.ViewHolder>()
{
    /**
     * Backing list for every row; the adapter only reads it, and the count and each row come
     * straight from it.
     */
    private var newsmatch_data: ArrayList<MatchesData> = ArrayList()

    init {
        // The constructor list must be non-null, because the !! throws on null.
        this.newsmatch_data = newsmatch_data!!
    }

    /**
     * Получить количество вполненной виджетом прокрутки Recycler view
     */
    override fun getItemCount(): Int {
        return newsmatch_data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchReportAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_match_news, parent, false)
        return ViewHolder(view, context, newsmatch_data)
    }

    /**
     * Связать контэйнер с данными
     */
    override fun onBindViewHolder(holder: MatchReportAdapter.ViewHolder, position: Int) {
        // The local name shadows the list field, so from here on it means the single row at this
        // position.
        val newsmatch_data = newsmatch_data[position]
        // Stored on the holder so onClick knows which match to open after the card is recycled and
        // rebound.
        holder.match_id    = newsmatch_data.match_id
        holder.match_result.text = newsmatch_data.match_result
        holder.team_home.text    = newsmatch_data.team_home
        holder.team_away.text    = newsmatch_data.team_away
        holder.match_addinfo.text= newsmatch_data.match_status

        // With a null context no logos are loaded and both image views are left unchanged.
        if (context != null)
        {
            Glide.with(context).load(newsmatch_data.team_home_logo).into(holder.team_home_logo)
            Glide.with(context).load(newsmatch_data.team_away_logo).into(holder.team_away_logo)
        }
        if (newsmatch_data.sport_name != "Футбол")
            holder.arrow_add_info.text = "больше информации"

        // Live or interrupted statuses give a red score, finished ones green, and any other status
        // grey. Some branches also rewrite the extra-info line or the score itself.
        when (newsmatch_data.match_status) //color match result
        {
            "1-й тайм", "2-й тайм", "1-й доп. тайм", "2-й доп. тайм", "Перерыв",
            "1-й период", "2-й период", "3-й период",
            "1-й сет", "2-й сет", "3-й сет", "4-й сет", "5-й сет",
            "1-я четверть", "2-я четверть", "3-я четверть", "4-я четверть",
            "Прервано", "Прерван" -> //если матч идет(live) или прерван
                holder.match_result.setTextColor(Color.parseColor("#FF0000")) //то красный цвет тексту
            "доп. время", "по буллитам" -> //если матч завершен
                holder.match_result.setTextColor(Color.parseColor("#228B22")) //то зеленый цвет тексту
            "null", "Null" ->
                holder.match_addinfo.text = ""
            "Снялся" ->
            {
                holder.match_result.setTextColor(Color.parseColor("#228B22")) //то зеленый цвет тексту
                // match_winner "1" means the home side won, so the withdrawal notice names the
                // away team. "2" names the home team, and any other value leaves the status text
                // set above.
                if (newsmatch_data.match_winner == "1")
                    holder.match_addinfo.text = (newsmatch_data.team_away!!+ " снялся(-ась)")
                else if (newsmatch_data.match_winner =="2")
                    holder.match_addinfo.text = (newsmatch_data.team_home!!+ " снялся(-ась)")
            }
            "В ожидании пенальти" -> {
                holder.match_result.setTextColor(Color.parseColor("#FF0000")) //то красный цвет тексту
                holder.match_addinfo.text = newsmatch_data.match_status //вывод статуса
            }
            "по пенальти" ->
            {
                holder.match_result.setTextColor(Color.parseColor("#228B22")) //то зеленый цвет тексту
                // After a penalty shoot-out the main score shows match_result_ot, and the
                // shoot-out score moves into the extra-info line.
                holder.match_result.text = newsmatch_data.match_result_ot
                holder.match_addinfo.text = "по пен. " + newsmatch_data.match_result!!
            }
            "Закончен" ->
            {
                // Cleared first, so it stays empty when no sport branch below writes a value, for
                // example football with both aggregate and penalty equal to "empty".
                holder.match_addinfo.text = ""
                if (newsmatch_data.sport_name == "Футбол")
                {
                    if (newsmatch_data.match_aggr != "empty" && newsmatch_data.match_penalty == "empty")
                        holder.match_addinfo.text = "в сумме - "+newsmatch_data.match_aggr!!

                    else if (newsmatch_data.match_penalty != "empty" && newsmatch_data.match_aggr != "empty")
                        // With aggregate "3:2" and penalty "4:3" this shows "в сумме - 3:2, по
                        // пен. - 4:3".
                        holder.match_addinfo.text = ("в сумме - "+newsmatch_data.match_aggr + ", по пен. - "
                                + newsmatch_data.match_penalty)

                    else if (newsmatch_data.match_penalty != "empty" && newsmatch_data.match_aggr == "empty")
                        holder.match_addinfo.text = "по пен. - "+newsmatch_data.match_penalty!!
                }
                else if (newsmatch_data.sport_name == "Хоккей")
                {
                    // In hockey the shootout flag is checked before overtime, so a game with both
                    // flags set shows the shootout score rather than "ОТ". Both flags must be
                    // non-null.
                    if (newsmatch_data.penalty!!)
                        holder.match_addinfo.text = ("по бул. " + newsmatch_data.match_penalty!!)
                    else if (newsmatch_data.overTime!! && !newsmatch_data.penalty!!)
                        holder.match_addinfo.text = "ОТ"
                    else
                        holder.match_addinfo.text = ""
                }

                holder.match_result.setTextColor(Color.parseColor("#228B22")) //то зеленый цвет тексту
            }
            else -> holder.match_result.setTextColor(Color.parseColor("#808080"))
        }
    }

    /**
     * ViewHolder -- ищет вьюшки и назначает кликлистнеры
     */
    inner class ViewHolder(itemView: View, internal var context: FragmentActivity?, internal var newsmatch_data: ArrayList<MatchesData>)
        : RecyclerView.ViewHolder(itemView),View.OnClickListener
    {
        // The views are looked up once per holder and reused on every bind.
        val match_addinfo    = itemView.findViewById<View>(R.id.match_news_addinfo) as TextView
        val match_result     = itemView.findViewById<View>(R.id.match_news_res) as TextView
        val team_home        = itemView.findViewById<View>(R.id.match_news_th) as TextView
        val team_away        = itemView.findViewById<View>(R.id.match_news_ta) as TextView
        val team_home_logo   = itemView.findViewById<View>(R.id.logo_news_th) as ImageView
        val team_away_logo   = itemView.findViewById<View>(R.id.logo_news_ta) as ImageView
        val arrow_add_info   = itemView.findViewById<View>(R.id.match_arrow_text) as TextView
        var match_id: String? = null

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Обработчик onClick
         */
        override fun onClick(v: View)
        {
            if (OnlineCheck.isOnline(context!!))
                // Needs a non-null context and a match_id already set by onBindViewHolder, because
                // the !! throws otherwise. The id is passed under the key "match_id" together with
                // the MatchPage class.
                LauncherFragment.fml("match_id", context!!, match_id!!, MatchPage::class.java)
            else
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
        }
    }
}
