/*
 * Fills match cards in a RecyclerView from a shared list of CFMatchesData and makes each card open
 * that match's page when tapped. The adapter inflates card_match and passes its context and list
 * to every ViewHolder. onBindViewHolder copies one item's texts and logos into the holder and
 * stores the item's match_id on it. The holder's click handler later reads that id, so binding
 * must happen before a tap. Because holders are recycled, every bind overwrites all fields that
 * differ between rows.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.graphics.Color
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
import quavatec.sportarena.tournamentScreen.CFMatchesData
import com.bumptech.glide.Glide

class HTHMatchesAdapter(context: Context, hthmatches_data: ArrayList<CFMatchesData>) : RecyclerView.Adapter<HTHMatchesAdapter.ViewHolder>() {

    private val context: Context
    private var hthmatches_data = ArrayList<CFMatchesData>()

    init {
        this.context = context
        this.hthmatches_data = hthmatches_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_match, parent, false)
        // Each holder gets the same list reference as the adapter, not a copy.
        return ViewHolder(v, context, hthmatches_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: CFMatchesData = hthmatches_data[position]

        // The holder is reused for other rows, so the id is reset on every bind; the click handler
        // reads whatever id was bound last.
        holder.match_id = data.match_id

        holder.match_result.text = data.match_result
        holder.match_time.text = data.match_time
        // The view with id match_status receives the item's match_status, even though the holder
        // field is named match_tournament.
        holder.match_tournament.text = data.match_status
        holder.th_name.text = data.th_name
        holder.ta_name.text = data.ta_name

        // Glide loads both logos asynchronously into the recycled ImageViews, so a late load for
        // an earlier row is replaced by this row's request.
        Glide.with(context).load(data.th_logo).into(holder.th_logo)
        Glide.with(context).load(data.ta_logo).into(holder.ta_logo)

        // The result text is set to this fixed green on every bind, so every row shows the same
        // colour regardless of the result.
        val greenColor = "#228B22"
        holder.match_result.setTextColor(Color.parseColor(greenColor))
    }

    override fun getItemCount(): Int {
        return hthmatches_data.size
    }

    class ViewHolder(v: View, context: Context, hthmatches_data: ArrayList<CFMatchesData>) : RecyclerView.ViewHolder(v), View.OnClickListener {

        /**
         * Stays null until onBindViewHolder assigns it.
         */
        internal var match_id: String? = null
        internal var match_result = itemView.findViewById(R.id.match_res) as TextView
        internal var match_time = itemView.findViewById(R.id.match_time) as TextView
        internal var match_tournament = itemView.findViewById(R.id.match_status) as TextView
        internal var th_name = itemView.findViewById(R.id.match_th) as TextView
        internal var ta_name = itemView.findViewById(R.id.match_ta) as TextView
        internal var th_logo = itemView.findViewById(R.id.logo_th) as ImageView
        internal var ta_logo = itemView.findViewById(R.id.logo_ta) as ImageView

        internal var context: Context
        internal var hthmatches_data = ArrayList<CFMatchesData>()

        init {
            this.context = context
            this.hthmatches_data = hthmatches_data
            v.setOnClickListener(this)
        }

        /**
         * The row's id and MatchPage go to LauncherFragment.fml only when OnlineCheck.isOnline
         * reports a connection; otherwise a long toast shows the notOnline string.
         */
        override fun onClick(view: View) {
            if(OnlineCheck.isOnline(context)) {
                LauncherFragment.fml("match_id", context, match_id!!, MatchPage::class.java)
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
