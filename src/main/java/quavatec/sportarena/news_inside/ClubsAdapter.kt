/*
 * Binds a list of ClubsData entries to card_clubsplayers cards in a RecyclerView and loads each
 * logo with Glide. onBindViewHolder copies each entry's id and type into its holder. When a card
 * is tapped, the holder reads those values. If the device is online, it opens a club page or a
 * player page through LauncherFragment.fml; otherwise it shows a notOnline toast. The adapter
 * passes the same list reference to every holder it creates.
 */
package quavatec.sportarena.news_inside

import android.content.Context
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
import quavatec.sportarena.player_page.PlayerPage

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ClubsAdapter(
    private val context: Context, private var clubs_data: ArrayList<ClubsData>) : RecyclerView.Adapter<ClubsAdapter.ViewHolder>() {


    class ViewHolder(itemView: View, private val context: Context, internal var clubs_data: ArrayList<ClubsData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Filled by onBindViewHolder before the card can be clicked, because onClick asserts it is
         * non-null.
         */
        var club_id: String? = null
        var type: String? = null
        val club_name: TextView
        val club_logo: ImageView

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(this.context)) {
                // Only type_club opens ClubPage with a club_id key. Every other type, including
                // type_player, opens PlayerPage with a player_id key.
                if (type == "type_club") LauncherFragment.fml("club_id", context, club_id!!, ClubPage::class.java)
                else LauncherFragment.fml("player_id", context, club_id!!, PlayerPage::class.java)
            } else {
                Toast.makeText(this.context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
        init {
            itemView.setOnClickListener(this)
            club_name = itemView.findViewById<View>(R.id.cp_name) as TextView
            club_logo = itemView.findViewById<View>(R.id.cp_logo) as ImageView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubsAdapter.ViewHolder {
        val viewHolder: ClubsAdapter.ViewHolder
        val view: View

        view = LayoutInflater.from(parent.context).inflate(R.layout.card_clubsplayers, parent, false)
        viewHolder = ClubsAdapter.ViewHolder(
            view, this.context, this.clubs_data
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: ClubsAdapter.ViewHolder, position: Int) {
        //specify how the data is represented. do it by using an object
        val data= clubs_data[position]
        //put the values put in ClubsData object to the TextViews
        holder.club_id = data.club_id
        holder.type = data.type
        holder.club_name.text = data.club_name
        // Players get a circular crop. Every other type, such as type_club, is scaled to fit
        // inside the view without cropping.
        if (data.type =="type_player") { val requestOption = RequestOptions.circleCropTransform()
            Glide.with(context)
                .load(data.club_logo)
                .apply(requestOption)
                .into(holder.club_logo) }
        else {
            val requestOption = RequestOptions.fitCenterTransform()
            Glide.with(context)
                .load(data.club_logo)
                .apply(requestOption)
                .into(holder.club_logo)
        }
    }

    override fun getItemCount(): Int {
        return clubs_data.size
    }
}
