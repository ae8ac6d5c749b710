/*
 * Binds ColumnTextsData items to columnfront rows in a RecyclerView, where each row shows the
 * title rendered from HTML, a photo loaded by Glide and the author. The adapter keeps the list it
 * was given, so the caller's later changes appear after a notify call. Each ViewHolder stores the
 * id of the item last bound to it. A tap opens ColumnBody for that id through LauncherFragment.fml
 * when OnlineCheck reports a connection, and shows a toast otherwise.
 */
package quavatec.sportarena.column

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.OnlineCheck
import quavatec.sportarena.R
import com.bumptech.glide.Glide

class ColumnTextsAdapter(private val context: Context, private val class1: String, columntexts_data: ArrayList<ColumnTextsData>) : RecyclerView.Adapter<ColumnTextsAdapter.ViewHolder>()  {

    private var columntexts_data = ArrayList<ColumnTextsData>()

    init {
        // The field's empty list is replaced by the caller's list itself.
        this.columntexts_data = columntexts_data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.columnfront, parent, false)
        return ViewHolder(view, context, columntexts_data)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data : ColumnTextsData = columntexts_data[position]
        // Stored on the holder so that onClick knows which item the row shows after it has been
        // recycled.
        holder.id_column = data.col_newsid
        holder.title_column.text = Html.fromHtml(data.col_title)
        Glide.with(context)
                .load(data.col_photo)
                .into(holder.photo_column)
        // On the author page, the author line is hidden.
        if (class1 == "AuthorPage") {
            holder.author_column.visibility = View.GONE
        }
        else {
            holder.author_column.text = data.col_author
        }
    }

    override fun getItemCount(): Int {
        return columntexts_data.size
    }

    class ViewHolder( itemView: View, context: Context, columntexts_data: ArrayList<ColumnTextsData>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var id_column : String? = null
        internal var context: Context = context
        internal var columntexts_data = ArrayList<ColumnTextsData>()

        val title_column: TextView
        val photo_column: ImageView
        val author_column: TextView

        init {
            itemView.setOnClickListener(this)
            this.columntexts_data = columntexts_data


            title_column = itemView.findViewById(R.id.columnTitle) as TextView
            photo_column = itemView.findViewById(R.id.columnImg) as ImageView
            author_column = itemView.findViewById(R.id.columnAuthor) as TextView


        }
        override fun onClick(v: View) {
            if (OnlineCheck.isOnline(context)) {
                // id_column is set in onBindViewHolder before the row can be tapped.
                LauncherFragment.fml("news_id", context, id_column!!, ColumnBody::class.java)
            }
            else {
                Toast.makeText(context, context.getString(R.string.notOnline), Toast.LENGTH_LONG).show()
            }
        }
    }
}
