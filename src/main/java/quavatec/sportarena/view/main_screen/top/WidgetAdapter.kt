/*
 * Shows a list of WidgetData items as RecyclerView rows inflated from newsfront_top, and opens an
 * item when its row is tapped. onBindViewHolder copies each item's id, title, date, category,
 * photo and post type into a ViewHolder. The holder's click handler later reads those copied
 * fields, so a row must be bound before it can be clicked. The article_block value set at
 * construction decides whether the section label is shown. Opening goes through
 * LauncherFragment.fml2 only when OnlineCheck.isOnline reports a connection; otherwise a toast is
 * shown.
 */
package quavatec.sportarena.view.main_screen.top

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.view.main_screen.WidgetData
import com.bumptech.glide.Glide
import java.util.ArrayList

class WidgetAdapter : RecyclerView.Adapter<WidgetAdapter.ViewHolder> {


    private var widget_data = ArrayList<WidgetData>()
    private val context : Context
    /**
     * Set once in the constructor; only the exact value "articlesBlock" changes how rows are
     * bound.
     */
    private var article_block : String?

    constructor(context: Context, widget_data: ArrayList<WidgetData>?, article_block : String?) {
        this.context = context
        // The list must be non-null, because the !! throws at construction otherwise. The adapter
        // keeps this same list object rather than a copy, so the caller's later edits are what
        // getItemCount and binding see.
        this.widget_data = widget_data!!
        this.article_block = article_block
    }


    override fun getItemCount(): Int {
        return widget_data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ll = LayoutInflater.from(parent.context).inflate(R.layout.newsfront_top,parent, false)
        return ViewHolder(ll,context, widget_data)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.widget_id = widget_data[position].widget_id
        // The title is parsed as HTML, so entities and inline tags render as styled text. That
        // styled CharSequence is what onClick passes on later.
        holder.widget_title.text = Html.fromHtml(widget_data[position].widget_title)
        holder.widget_date.text = widget_data[position].widget_date
        holder.widget_section.text = widget_data[position].widget_category
        Glide.with(context).load(widget_data[position].widget_photo).into(holder.widget_photo)

        // Article blocks hide the section label
        if(article_block=="articlesBlock"){
            holder.widget_section.visibility = View.GONE
        }
        // widget_posttype is a non-null String, so the click handler's !! cannot throw on it.
        holder.widget_posttype = widget_data[position].widget_posttype
        holder.widget_photo_url = widget_data[position].widget_photo
        Log.i(C.t, "ttt: "+widget_data[position].widget_posttype)

    }

    class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener{


        internal var widget_title : TextView
        internal var widget_date : TextView
        internal var widget_section : TextView
        internal var widget_photo : ImageView
        internal var context : Context
        private var  widget_data = ArrayList<WidgetData>()
        /**
         * Stays null until onBindViewHolder runs. onClick unwraps it and widget_posttype with !!,
         * so the holder must be bound before a click.
         */
        internal var widget_id : String? = null
        internal var widget_photo_url : String? = null
        internal var widget_posttype : String? = null

        constructor(itemView : View, context: Context, widget_data: ArrayList<WidgetData>): super(itemView){
            this.context = context
            itemView.setOnClickListener(this)
            this.widget_data = widget_data
            widget_title = itemView.findViewById(R.id.newstopTitle) as TextView
            widget_date = itemView.findViewById(R.id.newstopTime) as TextView
            widget_section = itemView.findViewById(R.id.newstopSection) as TextView
            widget_photo = itemView.findViewById(R.id.newstopImg) as ImageView
        }

        override fun onClick(view: View) {
            Log.i(C.t, "type: "+widget_posttype)
            // Navigation happens only when OnlineCheck.isOnline returns true. Otherwise a long
            // toast with the notOnline string is shown and nothing opens.
            if (OnlineCheck.isOnline(context)){
                LauncherFragment.fml2("news_id",
                        "title", context, widget_id!!, widget_title.text, NewsBody::class.java, widget_posttype!!)
            }
            else{
                Toast.makeText(context, R.string.notOnline, Toast.LENGTH_LONG).show()
            }
        }

    }

}
