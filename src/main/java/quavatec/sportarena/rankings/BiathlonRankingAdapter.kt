/*
 * Shows biathlon ranking rows in a RecyclerView, one card per BiathlonRankingData entry. The
 * adapter keeps the list it is given and inflates a card layout for each view holder. On each bind
 * it fills the text fields, loads the flag with Glide, and sets striped backgrounds and bold text.
 * The activity must be non-null by the time views are created or bound.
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

import quavatec.sportarena.R

import com.bumptech.glide.Glide

class BiathlonRankingAdapter(private val context: FragmentActivity?, biathlonranking_data: ArrayList<BiathlonRankingData>): RecyclerView.Adapter<BiathlonRankingAdapter.ViewHolder>() {

	/**
	 * Looks up the card's views once, when the holder is created, so each bind only assigns
	 * values; the id fields hold the keys of the row currently shown.
	 */
	class ViewHolder(itemView: View, internal var context: Context, internal var biathlonranking_data: ArrayList<BiathlonRankingData>): RecyclerView.ViewHolder(itemView) {
		val points: TextView = itemView.findViewById(R.id.tPointsBiathlon)
		val position_2: TextView = itemView.findViewById(R.id.tPositionBiathlon)
		val player_name: TextView = itemView.findViewById(R.id.tPlayerBiathlon)
		val country_flag: ImageView = itemView.findViewById(R.id.iconFlagBiathlon)
		var player_id: String? = null
		var country_id: String? = null
		var country_name: String? = null
	}

	private var biathlonranking_data: ArrayList<BiathlonRankingData> = ArrayList()

	init {
		this.biathlonranking_data = biathlonranking_data
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BiathlonRankingAdapter.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.card_biathlonranking, parent, false)
		// The !! throws if the adapter was built with a null activity.
		return ViewHolder(view,context!!,biathlonranking_data)
	}

	override fun getItemCount(): Int = biathlonranking_data.count()

	override fun onBindViewHolder(holder: BiathlonRankingAdapter.ViewHolder, position: Int) {

		// Even rows (0, 2, …) get one colour and odd rows (1, 3, …) the other. Both branches set a
		// colour, so a reused view never keeps the previous row's stripe.
		if (position % 2 == 0) holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorNewsNotPressed))
		else holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTableRow))

		val item = biathlonranking_data[position]

		holder.points.text = item.points
		holder.position_2.text = item.position
		holder.player_name.text = item.player_name
		Glide.with(context).load(item.country_flag).into(holder.country_flag)
		// Athletes from Ukraine are shown in bold
		if (item.country_name == "Украина")holder.player_name.setTypeface(null, Typeface.BOLD)
		else holder.player_name.setTypeface(null, Typeface.NORMAL)
		// The typeface above is set in both branches for the same reuse reason, and the ids are
		// refreshed on every bind.
		holder.player_id = item.player_id
		holder.country_id = item.country_id
		holder.country_name = item.country_name

	}
}
