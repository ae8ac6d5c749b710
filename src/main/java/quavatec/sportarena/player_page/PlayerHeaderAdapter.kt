package quavatec.sportarena.player_page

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

/**
 * Fills the playerinfo layout with player header data. context is used for every Glide image load.
 */
class PlayerHeaderAdapter(private val context: Context, //контекст для загрузки картинок
                          private var playerinfo_data: ArrayList<PlayerInfoData>)//коллекция данных, для которой делается адаптер
    //должен наследовать класс RecylerView.Adapter с указанием ViewHolder  (вьюшку для заполнения)
    // который описан ниже в коде
    : RecyclerView.Adapter<PlayerHeaderAdapter.ViewHolder>() {

    //создаём класс ViewHolder, который нужен для каждой card'ы RecyclerView
    class ViewHolder(itemView: View, internal var context: Context, internal var playerinfo_data: ArrayList<PlayerInfoData>) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once in init, so binding only assigns data.
         */
        val player_name: TextView
        val player_team_name: TextView
        val player_position: TextView
        val player_country_name: TextView
        val player_birth: TextView
        val player_age: TextView
        val player_HW: TextView
        val player_foot: TextView
        val player_team_logo: ImageView
        val player_country_flag: ImageView
        val player_photo: ImageView

        //В конструкторе проходимся по всем вьюшкам в нашей карточке (по макету)
        init {


            //находим каждую вьюшку
            player_name = itemView.findViewById<View>(R.id.txtPlayerName) as TextView //имя игрока
            player_team_name = itemView.findViewById<View>(R.id.txtPlayerClub) as TextView //имя команды
            player_position = itemView.findViewById<View>(R.id.txtPlayerPosition) as TextView //позиция игрока
            player_country_name = itemView.findViewById<View>(R.id.txtPlayerCitizen) as TextView //гражданство
            player_birth = itemView.findViewById<View>(R.id.txtPlayerBirth) as TextView //дата рождения
            player_age = itemView.findViewById<View>(R.id.txtPlayerAge) as TextView //возраст
            player_HW = itemView.findViewById<View>(R.id.txtPlayerWH) as TextView //рост/вес
            player_foot = itemView.findViewById<View>(R.id.txtPlayerFoot) as TextView //нога


            player_team_logo = itemView.findViewById<View>(R.id.imgPlayerClubLogo) as ImageView //логотип команды
            player_country_flag = itemView.findViewById<View>(R.id.imgPlayerCountryFlag) as ImageView //флаг страны гражданства
            player_photo = itemView.findViewById<View>(R.id.imgPlayerPhoto) as ImageView //фото игрока

        }
    }


    //тут идут уже сами методы
    override
    /**
     * attachToRoot is false because RecyclerView attaches the view itself. A view that already has
     * a parent would make it throw.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.playerinfo, parent, false)


        return ViewHolder(
                v, context, playerinfo_data
        )
    }


    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //находим все вьюшки карточки и присваиваем им актуальные данные

        //получаем один элемент данных по позиции
        val item = playerinfo_data[position]


        holder.player_name.text = item.player_name
        holder.player_team_name.text = item.player_team_name
        holder.player_position.text = item.player_position
        // The bold label is prepended as HTML, so the field value is parsed as HTML too. A null
        // field throws NullPointerException through !!.
        holder.player_country_name.text = Html.fromHtml("<b>Гражданство: </b>" + item.player_country_name!!)
        holder.player_birth.text = Html.fromHtml("<b>Дата рождения: </b>" + item.player_birth!!)
        holder.player_age.text = Html.fromHtml("<b>Возраст: </b>" + item.player_age!!)
        holder.player_HW.text = Html.fromHtml("<b>Рост/вес: </b>" + item.player_HW!!)
        holder.player_foot.text = Html.fromHtml("<b>Нога: </b>" + item.player_foot!!)


        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(item.player_team_logo)
                .into(holder.player_team_logo)

        Glide.with(context)
                .load(item.player_country_flag)
                .into(holder.player_country_flag)

        // Only the photo is cropped into a circle. The team logo and flag load unchanged.
        Glide.with(context)
                .load(item.player_photo)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.player_photo)
    }

    //получаем общее количество элементов
    override
    /**
     * Each element of playerinfo_data becomes its own header card.
     */
    fun getItemCount(): Int {
        return playerinfo_data.size
    }



}
