/*
 * Shows match statistics as rows, one row per StatDigitsData item, each with a home value, an away
 * value and the statistic name. Rows alternate background colours like the squad list, but with
 * the colours swapped. These rows set no click listener.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import quavatec.sportarena.R

class StatDigitsAdapter(private val context: Context, private var statdigits_data: ArrayList<StatDigitsData>) : RecyclerView.Adapter<StatDigitsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_statdigits, parent, false)
        return ViewHolder(v, context, statdigits_data)
    }

    override fun getItemCount() = statdigits_data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get colorTableRow and odd ones get colorNewsNotPressed, the reverse of
        // SquadsMainAdapter, so position 0 gets colorTableRow. Both cases set a colour, which
        // clears any colour left on a recycled row.
        if ((position % 2) == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTableRow))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNewsNotPressed))
        }

        val item = statdigits_data[position]

        // The integer values are turned into strings before they are set, because passing an Int
        // to setText would be read as a string resource id.
        holder.d_home.text = item.stat_home.toString()
        holder.d_away.text = item.stat_away.toString()
        holder.d_name.text = item.stat_name
    }

    //Класс для того чтобы хранить в себе все view объекты для одной строки в RecyclerView
    class ViewHolder(view: View, internal var context: Context, internal var statdigits_data: ArrayList<StatDigitsData>) : RecyclerView.ViewHolder(view) {
        val d_home = view.findViewById<View>(R.id.sd_home) as TextView
        val d_away = view.findViewById<View>(R.id.sd_away) as TextView
        val d_name = view.findViewById<View>(R.id.sd_name) as TextView
    }
}
