/*
 * Shows a short club calendar in a nested list and picks its adapter from flags in the fragment
 * arguments. Football reads a serialized list of ClubMatchesData under "calendar_short". Tennis
 * reads a list of ListItemCalendar under "calendar_tennis" and hides the full-calendar button.
 * That button opens ClubCalendarSeason and passes this club's id under the key "club_id".
 */
package quavatec.sportarena.club_page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemCalendar

class ClubCalendar : Fragment(){

    private var club_id:String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.club_calendar, container, false)

        // If the arguments or either key are missing, both flags default to false, so the list
        // gets no adapter and the button stays visible.
        val isTennis = arguments?.getBoolean("isTennis") ?: false
        val isFootball = arguments?.getBoolean("isFootball") ?: false
        club_id = arguments?.getString("club_id")
        Log.i(C.t, "$isFootball $isTennis")

        val club_calendar_rv: RecyclerView = view.findViewById(R.id.rv_club_calendar_short)
        club_calendar_rv.isNestedScrollingEnabled = false
        club_calendar_rv.layoutManager = WrapLM(context!!)


        //кнопка вызова полного календаря на весь сезон
        val btn_calendar = view.findViewById<Button>(R.id.btnClubCalendar)


        // Football is checked first, so if both flags are true only the football calendar is
        // shown.
        if (isFootball){
            val calendar_short:ArrayList<ClubMatchesData> =
                    arguments!!.getSerializable("calendar_short") as ArrayList<ClubMatchesData>
            val football_adapter = ClubsMatchesAdapter (context!!, calendar_short)
            club_calendar_rv.adapter = football_adapter
            football_adapter.notifyDataSetChanged()
        }else if (isTennis){
            btn_calendar.visibility = View.GONE
            val calendar_tennis:ArrayList<ListItemCalendar> =
                    arguments!!.getSerializable("calendar_tennis") as ArrayList<ListItemCalendar>
            val tennis_adapter = TennisMatchAdapter (context!!, calendar_tennis)
            club_calendar_rv.adapter = tennis_adapter
            tennis_adapter.notifyDataSetChanged()
        }

        //обработчик клика кнопки
        btn_calendar.setOnClickListener{ LauncherFragment.fml("club_id", context!!, club_id!!, ClubCalendarSeason::class.java) }

        return view
    }
}
