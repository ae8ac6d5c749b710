/*
 * Shows video items as rows of a list. The adapter and every holder keep a reference to the same
 * list the caller passes in, so items the caller adds or clears appear once it calls
 * notifyDataSetChanged. Each bind fills a recycled holder with one item's text and image, and a
 * tap on the row opens that item's video by id when the device is online.
 */
package quavatec.sportarena.view.main_screen.video

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.Intents
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.view.main_screen.VideoFeedData

import com.bumptech.glide.Glide

import java.util.ArrayList

class VideoFeedAdapter(context: Context, videofeed_data: ArrayList<VideoFeedData>) : RecyclerView.Adapter<VideoFeedAdapter.ViewHolder>() {

    private val context: Context
    private var videofeed_data: ArrayList<VideoFeedData> = ArrayList()

    init {
        this.context = context
        this.videofeed_data = videofeed_data

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.newsfront_video, parent, false)
        // Each holder gets the context for its click handling, along with the shared list.
        return ViewHolder(itemView, context, videofeed_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val placeImagesRd = intArrayOf(R.drawable.small_black, R.drawable.small_red)
        val data = videofeed_data[position]

        // The id is kept on the holder because the click handler reads it later, and the next bind
        // of a recycled row overwrites it.
        holder.id_video = data.id_video
        holder.link_video = data.link_video
        // Titles may carry HTML markup, so they are rendered rather than shown as raw text.
        holder.title_video.text = Html.fromHtml(data.title_video)
        holder.time_video.text = data.time_video + "  |"
        holder.section_video.text = data.section_video

        // An item without an image URL gets a placeholder instead of a network load.
        if (data.image_video != "") {
            Glide.with(context)
                    .load(data.image_video)
                    .into(holder.image_video)
        } else {
            // (0..1).random() yields 0 or 1, so the placeholder can change each time the same row
            // is bound.
            Glide.with(context)
                    .load(placeImagesRd[(0..1).random()])
                    .into(holder.image_video)
        }
    }

    override fun getItemCount(): Int {
        // The count comes from the shared list, so it changes as soon as the caller edits that
        // list.
        return videofeed_data.size
    }

    class ViewHolder(itemView: View, context: Context, videofeed_data: ArrayList<VideoFeedData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var context: Context
        private var videofeed_data: ArrayList<VideoFeedData> = ArrayList()
        internal var title_video: TextView = itemView.findViewById(R.id.titleNewsMain) as TextView
        internal var time_video: TextView = itemView.findViewById(R.id.timeNewsMain) as TextView
        internal var section_video: TextView = itemView.findViewById(R.id.sectionNewsMain) as TextView
        internal var image_video: ImageView = itemView.findViewById(R.id.imgNewsMain) as ImageView
        internal var id_video: CharSequence? = null
        internal var link_video: String? = null

        init {
            this.context = context
            this.videofeed_data = videofeed_data
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (OnlineCheck.isOnline(context)) {
                // The title is taken from the bound TextView, meaning the rendered text without
                // markup.
                Intents.intentVideo(context,id_video,title_video.text.toString())
            } else {
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }
    }
}
