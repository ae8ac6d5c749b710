/*
 * Shows a fixed description of the project on a static page: it inflates the layout, fills one
 * text view with the description and returns the view.
 */
package quavatec.sportarena

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class AboutProject: Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.about_project, container, false)
        val aboutProj : TextView = v.findViewById(R.id.about_proj)

        // Only the <br/> pairs make paragraph breaks, because Html.fromHtml treats the \n
        // characters as ordinary whitespace.
        val aboutText = "Sport Arena - проект об украинском и мировом спорте с самыми оперативными " +
                "новостями и текстами от лучших авторов.\n<br/><br/>\n" +

                "Мы делаем ставку на футбол, но не обходим стороной важное в других видах спорта " +
                "- в боксе, баскетболе, хоккее, теннисе и вплоть до бейсбола и американского футбола.\n" +
                "<br/><br/>\nНаша цель: оперативно и понятным читателю языком рассказать новости спорта, " +
                "поделиться мнением авторитетных авторов и обеспечивать постоянный контакт с главными " +
                "спортивными событиями мира.\n"
        // Parsing the string as HTML turns the tags into line breaks instead of showing them as
        // text.
        aboutProj.text = Html.fromHtml(aboutText)

        return v
    }
}
