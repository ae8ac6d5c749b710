/*
 * Builds a match statistics screen from the fragment's arguments bundle. It reads five lists (home
 * and away goals, home and away cards, and statistic numbers), the sport name and three show
 * flags. Each list gets its own RecyclerView with a WrapLM layout manager and an adapter. The
 * sport name and flags then decide which of the goals, cards and statistic sections are made
 * visible. When all five lists are empty, a no-data view is added instead. The arguments must be
 * set, and the fragment attached to an activity, before the view is created.
 */
package quavatec.sportarena.match_screen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import quavatec.sportarena.R
import quavatec.sportarena.WrapLM

class Statistic : Fragment() {

    /**
     * Both flags start false, and only onCreateView changes them, and only to true. Nothing here
     * sets them back to false.
     */
    private var isFootball: Boolean? = false
    private var isHockey: Boolean? = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var view: View = inflater.inflate(R.layout.match_statistic, container, false)

        // Every key must be present in the bundle. A missing bundle fails on !!, and a missing
        // list becomes null, which fails the cast to a non-null type.
        var goalsHome: ArrayList<mhGoalsData> = arguments!!.getSerializable("goals_home") as ArrayList<mhGoalsData>
        var goalsAway: ArrayList<mhGoalsData> = arguments!!.getSerializable("goals_away") as ArrayList<mhGoalsData>
        var cardsHome: ArrayList<CardData> = arguments!!.getSerializable("cards_home") as ArrayList<CardData>
        var cardsAway: ArrayList<CardData> = arguments!!.getSerializable("cards_away") as ArrayList<CardData>
        var statisticDigits: ArrayList<StatDigitsData> = arguments!!.getSerializable("statistic_digits") as ArrayList<StatDigitsData>
        val sportsName = arguments!!.getString("sports_name")
        val isGoals = arguments!!.getBoolean("isGoals")
        val isCards = arguments!!.getBoolean("isCards")
        val isStatistic = arguments!!.getBoolean("isStatistic")

        val gcsLayout: RelativeLayout = view.findViewById(R.id.relativeGCS) as RelativeLayout
        val goalsLayout: RelativeLayout = view.findViewById(R.id.lGoals) as RelativeLayout
        val cardsLayout: RelativeLayout = view.findViewById(R.id.lCards) as RelativeLayout
        val statisticLayout: RelativeLayout = view.findViewById(R.id.lStatistic) as RelativeLayout

        //HOME
        val cardsHomeRecyclerView = view.findViewById(R.id.rcCardHome) as RecyclerView
        cardsHomeRecyclerView.isNestedScrollingEnabled = false
        //AWAY
        val cardsAwayRecyclerView = view.findViewById(R.id.rcCardAway) as RecyclerView
        cardsAwayRecyclerView.isNestedScrollingEnabled = false

        //DIGITS
        val digitsRecyclerView = view.findViewById(R.id.rcDigits) as RecyclerView
        digitsRecyclerView.isNestedScrollingEnabled = false

        //Goals
        val goalsHomeRecyclerView = view.findViewById(R.id.goals_home) as RecyclerView
        goalsHomeRecyclerView.isNestedScrollingEnabled = false

        val goalsAwayRecyclerView = view.findViewById(R.id.goals_away) as RecyclerView
        goalsAwayRecyclerView.isNestedScrollingEnabled = false

        //HOME
        cardsHomeRecyclerView.layoutManager = WrapLM(activity!!)
        val cAdapterHome = CardAdapter(activity!!, cardsHome)
        cardsHomeRecyclerView.adapter = cAdapterHome

        //AWAY
        cardsAwayRecyclerView.layoutManager = WrapLM(activity!!)
        val cAdapterAway = CardAdapter(activity!!, cardsAway)
        cardsAwayRecyclerView.adapter = cAdapterAway

        //DIGITS
        digitsRecyclerView.layoutManager = WrapLM(activity!!)
        val dAdapter = StatDigitsAdapter(activity!!, statisticDigits)
        digitsRecyclerView.adapter = dAdapter

        // Goals
        goalsHomeRecyclerView.layoutManager = WrapLM(activity!!)
        var goalAdapter = mhGoalsAdapter(activity!!, goalsHome)
        goalsHomeRecyclerView.adapter = goalAdapter

        // Goals
        goalsAwayRecyclerView.layoutManager = WrapLM(activity!!)
        var goalAdapterAway = mhGoalsAdapter(activity!!, goalsAway)
        goalsAwayRecyclerView.adapter = goalAdapterAway

        // Each adapter already holds its list from the constructor. These calls only ask for a
        // full rebind of every row.
        cAdapterHome.notifyDataSetChanged()
        cAdapterAway.notifyDataSetChanged()
        dAdapter.notifyDataSetChanged()
        goalAdapter.notifyDataSetChanged()
        goalAdapterAway.notifyDataSetChanged()

        // Only the exact lowercase values "football" and "hockey" set a flag. Any other sport name
        // leaves both flags false, so none of the three sections below is shown.
        if (sportsName != null && sportsName == "football") {
            isFootball = true
        }

        if (sportsName != null) {
            if (sportsName == "hockey") {
                isHockey = true
            }
        }

        // Goals are shown for football or hockey, cards and statistics only for football. For
        // example, "hockey" with isGoals and isCards both true shows the goals section but not the
        // cards section. The code only ever sets VISIBLE and never hides a section.
        if (isGoals) {
            if (!isFootball!!) {
                if (isHockey!!) {
                    goalsLayout.visibility = View.VISIBLE
                }
            } else {
                goalsLayout.visibility = View.VISIBLE
            }
        }
        if (isCards) {
            if (isFootball!!) {
                cardsLayout.visibility = View.VISIBLE
            }
        }
        if (isStatistic) {
            if (isFootball!!) {
                statisticLayout.visibility = View.VISIBLE
            }
        }

        // This check looks only at the lists, not at the sport or the flags. So a hockey match
        // with cards but no goals gets no placeholder, even though its cards section stays hidden.
        if (statisticDigits.isEmpty() && cardsAway.isEmpty() && cardsHome.isEmpty() && goalsAway.isEmpty() && goalsHome.isEmpty()){
            // Because the view is inflated with a null root, the layout params of its root element
            // are dropped, and addView gives it the container's default params.
            gcsLayout.addView(layoutInflater.inflate(R.layout.nodata,null,false))
        }

        return view
    }
}
