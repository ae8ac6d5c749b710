/*
 * Binds a list of F1 stage entries into RecyclerView cards that show each stage's name and end
 * date, with alternating row colors. The adapter keeps the caller's list itself rather than a
 * copy, and each created holder is given the same context and list.
 */
package quavatec.sportarena.tournamentScreen

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import quavatec.sportarena.R

/**
 * The context may be passed as null, but it must be non-null by binding time because the color
 * lookups assert it.
 */
class F1CalendarAdapter(private val context: FragmentActivity?, f1calendar_data: ArrayList<F1CalendarData>) : RecyclerView.Adapter<F1CalendarAdapter.ViewHolder>() {

    private var f1calendar_data = ArrayList<F1CalendarData>()

    init {
        this.f1calendar_data = f1calendar_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_f1calendar, parent, false)
        return ViewHolder(view, context, f1calendar_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get the not-pressed news color and odd positions the table row color,
        // e.g. rows 0 and 2 match, as do 1 and 3.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))
        }
        // The position must lie within the list's size, which getItemCount reports to the
        // RecyclerView.
        val data = f1calendar_data[position]
        holder.stage_name.text = data.stage_name
        holder.stage_end.text = data.stage_end
    }

    override fun getItemCount(): Int {
        return f1calendar_data.size
    }

    /**
     * Holds the inflated card and the two text views found once, so binding does not search the
     * view tree again.
     */
    class ViewHolder(itemView: View, internal var context: FragmentActivity?, internal var f1calendar_data: ArrayList<F1CalendarData>) : RecyclerView.ViewHolder(itemView) {
        internal var stage_id: TextView? = null
        internal var stage_name: TextView
        internal var stage_end: TextView

        init {
            // Both ids must exist in the card_f1calendar layout, or the cast fails when the holder
            // is created.
            stage_name = itemView.findViewById<View>(R.id.sStageF1) as TextView
            stage_end = itemView.findViewById<View>(R.id.sDateF1) as TextView
        }
    }
}
