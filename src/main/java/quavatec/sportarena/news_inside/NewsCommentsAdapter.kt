/*
 * Shows a list of news comments as cards in a RecyclerView. onCreateViewHolder inflates the
 * card_comment layout, and the ViewHolder constructor finds each child view by id once.
 * onBindViewHolder fills those views from the list entry at the given position and loads the
 * avatar with Glide through the stored context. It also decides whether the reply block shows and
 * sets up the click handlers. Tapping the answer button passes that comment's id and nickname to
 * the OnItemClickListener given to the constructor.
 */
package quavatec.sportarena.news_inside

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import quavatec.sportarena.R

import com.bumptech.glide.Glide

import java.util.ArrayList

class NewsCommentsAdapter(
        context: Context,
        private var newscomments_data: ArrayList<NewsCommentsData>,
        private var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<NewsCommentsAdapter.ViewHolder>() {
    /**
     * Set once in init from the constructor argument and not reassigned, so the !! uses in
     * onBindViewHolder rely on that assignment.
     */
    private var ctx: Context? = null

    init {
        ctx = context
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View

        // attachToRoot is false because RecyclerView attaches item views itself, while passing
        // parent still applies the card root's layout params.
        view = LayoutInflater.from(parent.context).inflate(R.layout.card_comment, parent, false)
        return ViewHolder(
                view,
                newscomments_data
        )
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //находим все вьюшки карточки и присваиваем им актуальные данные

        //получаем один элемент данных по позиции
        val item: NewsCommentsData = newscomments_data[position]

        holder.commentID = item.comment_id
        holder.nickname.text = item.nickname
        holder.date.text = item.date
        holder.likes.text = item.likes
        holder.textComment.text = item.comment_text
        Glide.with(ctx!!)
                .load(item.avatar)
                .into(holder.avatar)

        // The header text is built for every item, even one with no reply; the visibility branch
        // below decides whether it is seen.
        holder.replayTo.text = ctx!!.getString(R.string.AnswerComment) + item.nickname_replay
        holder.replayComment.text = item.comment_replay

        //ну и click listener => присваиваем клик каждой карточке
        if (item.comment_replay == ""){
            // INVISIBLE keeps the header's space in the card, while GONE removes the quoted text
            // from the layout entirely.
            holder.replayTo.visibility = View.INVISIBLE
            holder.replayComment.visibility = View.GONE
        }else{
            // Holders are recycled, so this branch must undo an INVISIBLE set when the holder last
            // showed an item with no reply.
            holder.replayTo.visibility = View.VISIBLE
            //по нажатию показываем или скрываем комментарий, на который ответили
            holder.replayTo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The toggle reads the holder's current visibility, so each tap flips the
                    // quoted text between GONE and VISIBLE.
                    if (holder.replayComment.visibility == View.GONE){
                        holder.replayComment.visibility = View.VISIBLE
                    }else{
                        holder.replayComment.visibility = View.GONE
                    }
                }
            })
        }

        // The listener is replaced on every bind and captures this item, so a recycled holder
        // reports the comment it shows now.
        holder.txtAnswerOnComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemClickListener.onItemClick(item.comment_id, item.nickname);
            }
        })


    }

    //получаем общее количество элементов
    override
    fun getItemCount(): Int {
        // The adapter reads the list it was given, so changes the owner makes to that list are
        // reflected in this count.
        return newscomments_data.size
    }

    /**
     * If an id is missing or its view has another type, the cast throws when the holder is built.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var commentID: String? = null
        val nickname: TextView
        val date: TextView
        val likes: TextView
        val textComment: TextView
        val avatar: ImageView
        val replayTo: TextView
        val replayComment: TextView
        val layoutComments: ConstraintLayout
        val txtAnswerOnComment: TextView

        private var comments_data: ArrayList<NewsCommentsData>


        //В конструкторе проходимся по всем вьюшкам в нашей карточке (по макету)
        constructor(itemView: View, comments_data: ArrayList<NewsCommentsData>) : super(itemView) {
            //находим каждую вьюшку


            nickname = itemView.findViewById<View>(R.id.txtNicknameComment) as TextView
            date = itemView.findViewById<View>(R.id.txtDateComment) as TextView
            likes = itemView.findViewById<View>(R.id.txtLikesComment) as TextView
            textComment = itemView.findViewById<View>(R.id.txtTextComment) as TextView
            avatar = itemView.findViewById<View>(R.id.imgAvatarComment) as ImageView
            replayTo = itemView.findViewById<View>(R.id.txtReplayTo) as TextView
            replayComment = itemView.findViewById<View>(R.id.txtReplayComment) as TextView

            layoutComments = itemView.findViewById<View>(R.id.layoutComments) as ConstraintLayout
            txtAnswerOnComment = itemView.findViewById<View>(R.id.txtButtonOnAnswer) as TextView


            this.comments_data = comments_data
        }
    }
}
