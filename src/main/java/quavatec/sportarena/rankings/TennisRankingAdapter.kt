/*
 * Shows tennis ranking entries in a RecyclerView, one card_tennisranking card per
 * TennisRankingData item. Each bind copies the entry's text fields, loads its photo and flag
 * images with Glide, and stores the player id on the holder. A tap on a row reads that stored id
 * and opens ClubPage when the device is online, or shows a toast otherwise. The host activity must
 * be non-null, because creating and binding rows dereference it.
 */
package quavatec.sportarena.rankings

import android.content.Context
import android.graphics.Typeface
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
import quavatec.sportarena.club_page.ClubPage

import com.bumptech.glide.Glide

class TennisRankingAdapter(private val context: FragmentActivity?, private var tennisranking_data: ArrayList<TennisRankingData>)
    : RecyclerView.Adapter<TennisRankingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_tennisranking, parent, false)
        return ViewHolder(view, context!!, tennisranking_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows alternate by position parity: rows 0, 2 and 4 get colorNewsNotPressed, and rows 1
        // and 3 get colorTableRow. Both branches set a color, so a recycled view never keeps the
        // previous row's stripe.
        if (position % 2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
        else holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))

        val tennisdata = tennisranking_data[position]
        holder.points.text = tennisdata.points
        holder.position.text = tennisdata.position
        holder.player_name.text = tennisdata.player_name
        Glide.with(context).load(tennisdata.player_photo).into(holder.player_photo)
        Glide.with(context).load(tennisdata.country_flag).into(holder.country_flag)
        // Players from Ukraine are shown in bold
        if (tennisdata.country_name == "Украина") {
            holder.player_name.setTypeface(null, Typeface.BOLD)
        } else {
            // Holders are recycled, so the typeface has to be reset here. Otherwise a view that
            // last showed a bold row would stay bold.
            holder.player_name.setTypeface(null, Typeface.NORMAL)
        }
        // The click handler reads this id later, so it is refreshed on every bind to match the row
        // now shown.
        holder.player_id = tennisdata.player_id
        holder.country_id = tennisdata.country_id
        holder.country_name = tennisdata.country_name
    }

    override fun getItemCount(): Int {
        return tennisranking_data.size
    }

    class ViewHolder(itemView: View, internal var context: Context, internal var tennisranking_data: ArrayList<TennisRankingData>)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var country_id: String? = null
        var country_name: String? = null
        var player_id: String? = null

        val points: TextView = itemView.findViewById(R.id.tPointsTennis) as TextView
        val position: TextView = itemView.findViewById(R.id.tPositionTennis) as TextView
        val player_name: TextView = itemView.findViewById(R.id.tPlayerTennis) as TextView
        val player_photo: ImageView = itemView.findViewById(R.id.iconFaceTennis) as ImageView
        val country_flag: ImageView = itemView.findViewById(R.id.iconFlagTennis) as ImageView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
                if (OnlineCheck.isOnline(context)){
            // The player's id is passed under the "club_id" key. Every bind sets player_id, so a
            // click on a bound row always finds a value.
            LauncherFragment.fml("club_id", context, player_id!!, ClubPage::class.java)

                } else{

                   Toast.makeText(context, "Проверьте подключение к сети", Toast.LENGTH_LONG).show()
                }
        }
    }
}
