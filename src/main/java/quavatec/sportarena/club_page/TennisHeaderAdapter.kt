/*
 * Shows a tennis player header in a RecyclerView, one playerinfo_tennis view per TennisHeaderData
 * entry. onCreateViewHolder inflates the layout, and the ViewHolder finds each TextView and the
 * photo ImageView once. onBindViewHolder fills them, building most lines as HTML so that only the
 * label is bold, and loads the logo cropped to a circle. A ranking equal to "empty" hides both the
 * ranking and category views.
 */
package quavatec.sportarena.club_page

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

class TennisHeaderAdapter(context: Context, tennisheader_data: ArrayList<TennisHeaderData>) :
        RecyclerView.Adapter<TennisHeaderAdapter.ViewHolder>() {

    private val context: Context = context
    /**
     * Replaced in init by the list passed in, not a copy of it, so the item count follows that
     * list.
     */
    private var tennisheader_data: ArrayList<TennisHeaderData> = ArrayList()

    init {
        this.tennisheader_data = tennisheader_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TennisHeaderAdapter.ViewHolder {
        val v = LayoutInflater.from(parent!!.getContext()).inflate(R.layout.playerinfo_tennis, parent, false)
        return ViewHolder(v, this.context, this.tennisheader_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: TennisHeaderData = this.tennisheader_data.get(position)
        holder.club_name.setText(data.club_name)
        holder.club_country.setText(data.club_country)
        // The label and value are joined into "<b>Label:</b> value" and parsed as HTML; for
        // example, a value of "Paris" renders the label in bold followed by plain "Paris". Any
        // markup inside the value is parsed as well.
        holder.club_city.setText(Html.fromHtml("<b>" + context.getString(R.string.city) +":</b> " + data.club_city))
        holder.birth.setText(Html.fromHtml("<b>" + context.getString(R.string.birthday) +":</b> " + data.birth))
        holder.age.setText(Html.fromHtml("<b>" + context.getString(R.string.age) +":</b> " + data.age))
        holder.HW.setText(Html.fromHtml("<b>" + context.getString(R.string.height_weight) +":</b> " + data.HW))
        // hand and category_name are asserted non-null, so a null in either throws during binding.
        holder.hand.setText(Html.fromHtml("<b>Рука:</b> " + data.hand!!))
        holder.ranking.setText(data.ranking)
        // The category line is a fixed prefix followed by the category name.
        holder.category.setText("рейтинг " + data.category_name!!)
        Glide.with(context).load(data.club_logo)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.club_logo)
        // GONE removes both views from the layout, so they take no space. Nothing in this method
        // sets them visible again.
        if (data.ranking == "empty"){
            holder.ranking.visibility = View.GONE
            holder.category.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return this.tennisheader_data.size
    }

    /**
     * Looks up the views only once, when the holder is created, and registers no click listener.
     */
    class ViewHolder(itemView: View, context: Context, tennisheader_data: ArrayList<TennisHeaderData>) : RecyclerView.ViewHolder(itemView) {
        val club_name: TextView
        val club_country: TextView
        private var club_sport: TextView? = null
        val club_city: TextView
        val birth: TextView
        val age: TextView
        val HW: TextView
        val hand: TextView
        internal var context: Context = context
        val ranking: TextView
        val category: TextView
        internal var tennisheader_data: ArrayList<TennisHeaderData> = ArrayList()
        val club_logo : ImageView

        init {
            this.context = context;
            this.tennisheader_data = tennisheader_data;
            club_name = itemView.findViewById(R.id.txtPlayerTennisName) as TextView
            club_country = itemView.findViewById(R.id.txtPlayerTennisCountry) as TextView
            club_city = itemView.findViewById(R.id.txtPlayerTennisCity) as TextView
            HW = itemView.findViewById(R.id.txtPlayerTennisWH) as TextView
            birth = itemView.findViewById(R.id.txtPlayerTennisBirth) as TextView
            age = itemView.findViewById(R.id.txtPlayerTennisAge) as TextView
            hand = itemView.findViewById(R.id.txtPlayerTennisHand) as TextView
            ranking = itemView.findViewById(R.id.txtRankPlace) as TextView
            category = itemView.findViewById(R.id.txtRankText) as TextView
            club_logo = itemView.findViewById(R.id.imgPlayerTennisPhoto) as ImageView

        }
    }
}
