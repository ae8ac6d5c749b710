/*
 * Shows club profile cards in a RecyclerView, one clubinfo layout for each ClubHeaderData entry.
 * Each holder finds its text and image views once, when it is created. onBindViewHolder then fills
 * them from the entry at that position: name and country as plain text, then city, year, stadium
 * and coach, each as a bold label from string resources followed by the value. Glide loads the
 * logo from the entry's logo string.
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


internal class ClubHeaderAdapter(private val context: Context, clubheader_data: ArrayList<ClubHeaderData>) : RecyclerView.Adapter<ClubHeaderAdapter.ViewHolder>() {
    private var clubheader_data = ArrayList<ClubHeaderData>()

    init {

        // Replaces the empty list created above with the caller's list itself, not a copy, so
        // later changes to that list show up in the count and on the next bind.
        this.clubheader_data = clubheader_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.clubinfo, parent, false)
        return ViewHolder(v, context, clubheader_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = clubheader_data[position]
        holder.club_name.text = data.club_name
        holder.club_country.text = data.club_country
        // Builds HTML such as <b>label:</b> value, where label is the R.string.city text, so only
        // the label and colon are bold.
        holder.club_city.text = Html.fromHtml("<b>" + context.getString(R.string.city) + ":</b> " + data.club_city)
        holder.club_year.text = Html.fromHtml("<b>" + context.getString(R.string.year) + ":</b> " + data.club_year)
        holder.club_stadium.text = Html.fromHtml("<b>" + context.getString(R.string.stadium) + ":</b> " + data.club_stadium)
        holder.club_manager.text = Html.fromHtml("<b>" + context.getString(R.string.coach) + ":</b> " + data.club_manager)
        // Glide loads the logo into the ImageView on each bind, so a recycled holder gets the logo
        // of its new entry.
        Glide.with(context).load(data.club_logo).into(holder.club_logo)
    }

    override fun getItemCount(): Int {
        return clubheader_data.size
    }

    internal class ViewHolder
    (itemView: View, internal var context: Context, internal var clubheader_data: ArrayList<ClubHeaderData>) : RecyclerView.ViewHolder(itemView) {
        private var club_sport: TextView? = null
        val club_name: TextView
        val club_country: TextView
        val club_city: TextView
        val club_year: TextView
        val club_stadium: TextView
        val club_manager: TextView
        val club_logo: ImageView

        init {

            // The views are looked up once per holder and reused on every bind.
            club_name = itemView.findViewById<View>(R.id.txtClubName) as TextView
            club_country = itemView.findViewById<View>(R.id.txtClubCountry) as TextView
            club_city = itemView.findViewById<View>(R.id.txtClubCity) as TextView
            club_year = itemView.findViewById<View>(R.id.txtClubYear) as TextView
            club_stadium = itemView.findViewById<View>(R.id.txtClubStadium) as TextView
            club_manager = itemView.findViewById<View>(R.id.txtClubManager) as TextView
            club_logo = itemView.findViewById<View>(R.id.imgClubLogo) as ImageView
        }
    }
}
