/*
 * Shows a match's lineups, reserves and substitutions for home and away as six lists stacked
 * inside one scrolling view. onCreateView reads six serialized lists from the fragment arguments
 * and binds each one to its own RecyclerView through a lineup or substitution adapter. It then
 * shows a section header only when the home or away list for that section has entries. When all
 * six lists are empty, a no-data layout is added instead. The fields are set only in onCreateView,
 * so they are null until the view is first created.
 */
package quavatec.sportarena.match_screen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import java.util.ArrayList

class Squads : Fragment() {

    /**
     * Home and away starting lineups and reserves. Each is reassigned from arguments on every
     * onCreateView and treated as non-null from then on.
     */
    internal var squadmainhome: ArrayList<SquadsMainData>? = null
    internal var squadreservehome: ArrayList<SquadsMainData>? = null
    internal var squadmainaway: ArrayList<SquadsMainData>? = null
    internal var squadreserveaway: ArrayList<SquadsMainData>? = null
    /**
     * Home and away substitution lists, drawn by SubstitutionAdapter rather than
     * SquadsMainAdapter.
     */
    internal var subshome: ArrayList<SubstitutionData>? = null
    internal var subsaway: ArrayList<SubstitutionData>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.match_squads, container, false)
        val li = layoutInflater

        // Precondition: arguments must be set and must hold all six keys as ArrayLists. A missing
        // key gives null, and the cast to a non-null ArrayList then throws, so whatever creates
        // this fragment must always supply all six lists, even empty ones.
        squadmainhome = arguments!!.getSerializable("squadmainhome") as ArrayList<SquadsMainData>
        squadreservehome = arguments!!.getSerializable("squadreservehome") as ArrayList<SquadsMainData>
        squadmainaway = arguments!!.getSerializable("squadmainaway") as ArrayList<SquadsMainData>
        squadreserveaway = arguments!!.getSerializable("squadreserveaway") as ArrayList<SquadsMainData>
        subshome = arguments!!.getSerializable("subshome") as ArrayList<SubstitutionData>
        subsaway = arguments!!.getSerializable("subsaway") as ArrayList<SubstitutionData>

        val relativeSquads = v.findViewById<RelativeLayout>(R.id.relativeSquads)
        val txtLineups = v.findViewById<TextView>(R.id.txtLineups)
        val txtReserves = v.findViewById<TextView>(R.id.txtReserves)
        val txtSubstitutes = v.findViewById<TextView>(R.id.txtSubstitutes)

        // Headers start hidden and are switched on below only when their section has data, so an
        // empty section shows no stray title.
        txtLineups.visibility = View.GONE
        txtReserves.visibility = View.GONE
        txtSubstitutes.visibility = View.GONE

        val squads = v.findViewById<ScrollView>(R.id.squads)
        squads.setBackgroundColor(resources.getColor(R.color.colorSplashStartBackground))

        val squadshome_main = v.findViewById<RecyclerView>(R.id.squadshome_main)
        // Nested scrolling is off so the outer ScrollView handles all scrolling and each list
        // moves with the page instead of on its own.
        squadshome_main.isNestedScrollingEnabled = false
        squadshome_main.layoutManager = WrapLM(activity!!)

        val squadsHomeMainAdapter = SquadsMainAdapter(activity!!, squadmainhome!!)
        squadshome_main.adapter = squadsHomeMainAdapter

        val squadshome_reserve = v.findViewById<RecyclerView>(R.id.squadshome_reserve)
        squadshome_reserve.isNestedScrollingEnabled = false
        squadshome_reserve.layoutManager = WrapLM(activity!!)

        // Reserves reuse SquadsMainAdapter, so they are drawn with the same row type as the
        // starting lineup.
        val squadsHomeReserveAdapter = SquadsMainAdapter(activity!!, squadreservehome!!)
        squadshome_reserve.adapter = squadsHomeReserveAdapter

        val squadsaway_main = v.findViewById<RecyclerView>(R.id.squadsaway_main)
        squadsaway_main.isNestedScrollingEnabled = false
        squadsaway_main.layoutManager = WrapLM(activity!!)

        val squadsAwayMainAdapter = SquadsMainAdapter(activity!!, squadmainaway!!)
        squadsaway_main.adapter = squadsAwayMainAdapter

        val squadsaway_reserve = v.findViewById<RecyclerView>(R.id.squadsaway_reserve)
        squadsaway_reserve.isNestedScrollingEnabled = false
        squadsaway_reserve.layoutManager = WrapLM(activity!!)

        val squadsAwayReserveAdapter = SquadsMainAdapter(activity!!, squadreserveaway!!)
        squadsaway_reserve.adapter = squadsAwayReserveAdapter

        val subs_home = v.findViewById<RecyclerView>(R.id.subs_home)
        subs_home.isNestedScrollingEnabled = false
        subs_home.layoutManager = WrapLM(activity!!)

        val subsHomeAdapter = SubstitutionAdapter(activity!!, subshome!!)
        subs_home.adapter = subsHomeAdapter

        val subs_away = v.findViewById<RecyclerView>(R.id.subs_away)
        subs_away.isNestedScrollingEnabled = false
        subs_away.layoutManager = WrapLM(activity!!)

        val subsAwayAdapter = SubstitutionAdapter(activity!!, subsaway!!)
        subs_away.adapter = subsAwayAdapter

        // A header shows if either side has entries. For example, an empty home lineup with an
        // away lineup of 11 players still makes txtLineups visible.
        if (!squadmainhome!!.isEmpty()) {
            txtLineups.visibility = View.VISIBLE
        }
        else {
            if (!squadmainaway!!.isEmpty()) {
                txtLineups.visibility = View.VISIBLE
            }
        }
        if (!subshome!!.isEmpty()) {
            txtSubstitutes.visibility = View.VISIBLE
        }
        else {
            if (!subsaway!!.isEmpty()) {
                txtSubstitutes.visibility = View.VISIBLE
            }
        }
        if (!squadreservehome!!.isEmpty()) {
            txtReserves.visibility = View.VISIBLE
        }
        else {
            if (!squadreserveaway!!.isEmpty()) {
                txtReserves.visibility = View.VISIBLE
            }
        }

        // The placeholder is added only when all six lists are empty. All headers then stay GONE,
        // because each header needs at least one non-empty list.
        if (squadmainhome!!.isEmpty() && squadreservehome!!.isEmpty() && squadmainaway!!.isEmpty()
                && squadreserveaway!!.isEmpty() && subshome!!.isEmpty() && subsaway!!.isEmpty()) {
            relativeSquads.addView(li.inflate(R.layout.nodata, null, false))
        }

        // The lists are filled before the adapters are created and are not changed afterwards, so
        // these calls only request a rebind of the same data.
        squadsHomeMainAdapter.notifyDataSetChanged()
        squadsAwayMainAdapter.notifyDataSetChanged()
        squadsHomeReserveAdapter.notifyDataSetChanged()
        squadsAwayReserveAdapter.notifyDataSetChanged()
        subsHomeAdapter.notifyDataSetChanged()
        subsAwayAdapter.notifyDataSetChanged()

        return v
    }
}
