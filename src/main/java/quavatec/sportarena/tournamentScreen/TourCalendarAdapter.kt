/*
 * Shows one tournament's match calendar as a list of card_match rows, one per TourCalendarData
 * entry. onCreateViewHolder inflates a row and wires its views into a ViewHolder. onBindViewHolder
 * then fills that holder from the entry at the given position, striping backgrounds and coloring
 * the score by the match status text. A tap uses the match_id stored on the holder at bind time,
 * but only when OnlineCheck reports a connection.
 */
package quavatec.sportarena.tournamentScreen

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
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
import com.bumptech.glide.Glide

//Адаптер для события таблицы
class TourCalendarAdapter(private val context: FragmentActivity?, matchestoday_data: ArrayList<TourCalendarData>) : RecyclerView.Adapter<TourCalendarAdapter.ViewHolder>() {
    /**
     * Rows to display; getItemCount and onBindViewHolder both read it, so its size bounds every
     * position.
     */
    private var matchestoday_data = ArrayList<TourCalendarData>()

    class ViewHolder(itemView: View, context: FragmentActivity?, matchestoday_data: ArrayList<TourCalendarData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        // Set on every bind because holders are recycled between positions; onClick reads whatever
        // id the last bind left here.
        internal var match_id: String? = null
        internal var context: FragmentActivity? = null
        internal var matchestoday_data = ArrayList<TourCalendarData>()
        internal lateinit var match_time: TextView
        internal lateinit var match_result: TextView
        internal lateinit var match_status: TextView
        internal lateinit var th_name: TextView
        internal lateinit var ta_name: TextView
        internal lateinit var th_logo: ImageView
        internal lateinit var ta_logo: ImageView

        init {
            this.context = context
            this.matchestoday_data = ArrayList()
            this.matchestoday_data = matchestoday_data

            // Views are looked up once per holder here, so each bind only sets text, colors and
            // images.
            match_time = itemView.findViewById(R.id.match_time)
            match_result = itemView.findViewById(R.id.match_res)
            match_status = itemView.findViewById(R.id.match_status)

            th_name = itemView.findViewById(R.id.match_th)
            ta_name = itemView.findViewById(R.id.match_ta)

            th_logo = itemView.findViewById(R.id.logo_th)
            ta_logo = itemView.findViewById(R.id.logo_ta)

            // The whole row is clickable, with the holder itself as the listener.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Offline taps show a long toast asking to check the network instead of launching
            // anything.
            if (OnlineCheck.isOnline(context as Context)) {
                // Passes the bound match_id under the key "match_id", together with the MatchPage
                // class.
                LauncherFragment.fml("match_id", context as Context, match_id!!, MatchPage::class.java)
            } else {
                Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
            }
        }
    }

    init {
        this.matchestoday_data = ArrayList()
        this.matchestoday_data = matchestoday_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
        return ViewHolder(view, context, matchestoday_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions 0, 2, 4 get colorNewsNotPressed and 1, 3 get colorTableRow, giving striped
        // rows; it is set on each bind so a recycled holder drops its old color.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context as Context, R.color.colorNewsNotPressed))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context as Context, R.color.colorTableRow))
        }

        val data = matchestoday_data[position]

        holder.match_id = data.match_id

        holder.match_time.text = data.match_time
        holder.match_result.text = data.match_result
        // Status text is written before the when, which may clear or replace it, so a recycled
        // holder never keeps an earlier row's override.
        holder.match_status.text = data.match_status

        holder.th_name.text = data.th_name
        holder.ta_name.text = data.ta_name

        // Glide loads each team logo into its ImageView using the activity context.
        Glide.with(context).load(data.th_logo).into(holder.th_logo)
        Glide.with(context).load(data.ta_logo).into(holder.ta_logo)

        // Every branch sets the score color, so no recycled color survives. In-progress states
        // such as halves, periods, sets, quarters, breaks and awaiting penalties get red. Extra
        // time, finished and penalty results get forest green, and any unlisted status gets grey.
        when (data.match_status) {
            "2-й период" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "1-й период" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "1-й сет" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "доп. время" ->
                holder.match_result.setTextColor(Color.parseColor("#228B22"))
            "2-й тайм" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "Закончен" -> {
                // A finished match shows only the green score, with the status line left empty.
                holder.match_status.text = ""
                holder.match_result.setTextColor(Color.parseColor("#228B22"))
            }
            "2-й сет" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "В ожидании пенальти" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "2-й доп. тайм" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "1-й доп. тайм" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "3-й сет" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "1-я четверть" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "2-я четверть" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "3-я четверть" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "по пенальти" -> {
                // For a shootout the score line shows match_results_ot and the status line shows
                // the regular result, e.g. match_result "1:1" gives "по пен. 1:1".
                holder.match_result.setTextColor(Color.parseColor("#228B22"))
                holder.match_result.text = data.match_results_ot
                holder.match_status.text = "по пен. " + data.match_result!!
            }
            "4-я четверть" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "4-й сет" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "1-й тайм" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "Перерыв" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "3-й период" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            "5-й сет" ->
                holder.match_result.setTextColor(Color.parseColor("#FF0000"))
            else ->
                holder.match_result.setTextColor(Color.parseColor("#808080"))
        }
    }

    /**
     * Row count equals the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return matchestoday_data.size
    }
}
