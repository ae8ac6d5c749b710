/*
 * Shows the club's squad tab as one RecyclerView: onCreateView inflates the layout, gives the list
 * a WrapLM layout manager and binds ClubSquadAdapter to the rows read from the fragment's
 * arguments.
 */
package quavatec.sportarena.club_page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemCalendar

/**
 * The club's squad tab: the flat list of position headers and players that ClubPage hands on
 * under "club_squad".
 */
class ClubSquad : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.club_squad, container, false)

        val club_squad_rv: RecyclerView = view.findViewById(R.id.rv_club_squad)
        club_squad_rv.layoutManager = WrapLM(context!!)

        // The arguments must hold a list under "club_squad". A missing bundle fails at
        // arguments!!, and a missing key fails at the cast to a non-null list.
        val club_squad = arguments!!.getSerializable("club_squad") as ArrayList<ListItemCalendar>
        club_squad_rv.adapter = ClubSquadAdapter(context!!, club_squad)

        return view
    }
}
