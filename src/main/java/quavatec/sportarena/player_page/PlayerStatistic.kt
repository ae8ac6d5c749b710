/*
 * Builds the player statistics screen from two lists read from the fragment arguments under
 * "stat_club" and "stat_nationalteam". Each non-empty list gets a header card added to its header
 * frame, a StatisticPlayerAdapter on its RecyclerView, and its panel set visible. When both lists
 * are empty, a no-data view is added to the outer panel instead. Arguments and a context must
 * exist when the view is created, because the non-null assertions throw otherwise.
 */
package quavatec.sportarena.player_page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import quavatec.sportarena.R
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.ListItemCalendar

/**
 * Фрагмент, который отображает информацию о статистики игрока
 */
class PlayerStatistic : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.player_statistic, container, false)
        val panel = view.findViewById<View>(R.id.panel_player_statistic) as RelativeLayout
        // The cast fails if the stored value is not an ArrayList, but the element types are not
        // checked at this point.
        val statClub = arguments!!.getSerializable("stat_club") as ArrayList<ListItemCalendar>
        val statNationalTeam = arguments!!.getSerializable("stat_nationalteam") as ArrayList<ListItemCalendar>
        val inflaterLocal = layoutInflater
        // Each section inflates its own header because a view that already has a parent cannot be
        // added to a second container.
        val headerClub = inflaterLocal.inflate(R.layout.card_stat_by_header, null, false)
        val headerNationalTeam = inflaterLocal.inflate(R.layout.card_stat_by_header, null, false)
        val panelClub = view.findViewById<View>(R.id.panelStatClub) as RelativeLayout
        val panelNationalTeam = view.findViewById<View>(R.id.panelStatNationalTeam) as RelativeLayout

        val rv_statClub = view.findViewById<View>(R.id.rv_statClub) as RecyclerView
        // Nested scrolling is turned off for both lists, so they do not handle nested scroll
        // events themselves.
        rv_statClub.isNestedScrollingEnabled = false
        rv_statClub.layoutManager = WrapLM(context!!)

        val rv_statNationalTeam = view.findViewById<View>(R.id.rv_statNationalTeam) as RecyclerView
        rv_statNationalTeam.isNestedScrollingEnabled = false
        rv_statNationalTeam.layoutManager = WrapLM(context!!)

        val panelHeaderClub = view.findViewById<View>(R.id.headerStatClub) as FrameLayout
        val panelHeaderNationalTeam = view.findViewById<View>(R.id.headerStatNationalTeam) as FrameLayout

        // An empty list leaves its header frame without a header and does not set its panel's
        // visibility here.
        if (statClub.isNotEmpty()) {
            panelHeaderClub.addView(headerClub)
            val rvAdapter = StatisticPlayerAdapter(this.context!!, statClub)
            rv_statClub.adapter = rvAdapter
            rvAdapter.notifyDataSetChanged()
            panelClub.visibility = View.VISIBLE
        }

        if (statNationalTeam.isNotEmpty()) {
            panelHeaderNationalTeam.addView(headerNationalTeam)
            val rvAdapter = StatisticPlayerAdapter(this.context!!, statNationalTeam)
            rv_statNationalTeam.adapter = rvAdapter
            rvAdapter.notifyDataSetChanged()
            panelNationalTeam.visibility = View.VISIBLE
        }

        // The no-data view is added only when both lists are empty. For example, three club rows
        // and no national-team rows show just the club section.
        if (statClub.isEmpty() && statNationalTeam.isEmpty()) {
            val noDataView = inflaterLocal.inflate(R.layout.nodata, null, false)
            panel.addView(noDataView)
        }

        return view
    }
}
