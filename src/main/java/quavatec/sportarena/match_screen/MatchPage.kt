/*
 * Shows one match: a header with tournament, date, stadium and referee, a score row whose layout
 * depends on the sport, and a tab pager of detail pages. onCreateView binds the views and starts
 * two background loads. matchDisplay fetches the match preview JSON, parses it into task-local
 * lists and flags, then on the main thread copies the rows into the fragment's own lists and
 * attaches the score adapter and the pager adapter. MatchOnlineDisplay fetches the online entry
 * and sets how many pages the pager and tab bar have. SlidePagerAdapter reads the fragment's lists
 * and flags when it builds a page, so page content depends on matchDisplay having finished; both
 * refresh paths rerun the two loads after raising refreshCount.
 */
package quavatec.sportarena.match_screen

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import quavatec.sportarena.C
import quavatec.sportarena.OnSwipeTouchListener
import quavatec.sportarena.R
import quavatec.sportarena.ResultCalculate
import quavatec.sportarena.Shortname
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.tournamentScreen.CFMatchesData

import java.io.IOException
import java.text.ParseException

import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment that receives the match id in its arguments and keeps every parsed value in fields.
 * Those fields are written by matchDisplay's background work and later read on the main thread by
 * onPostExecute, addtab and SlidePagerAdapter.
 */
class MatchPage : Fragment()
{
  /**
   * Zero means the first load is still in progress. Later loads skip adding tabs.
   */
  private var refreshCount = 0
  /**
   * Its spinner is switched on whenever a load starts and switched off at the end of
   * matchDisplay's onPostExecute, including the early return taken when no sport was read.
   */
  private var svMatchPage: SwipeRefreshLayout? = null
  private var tl: TabLayout? = null
  /**
   * Page count proposed by the online request: 4 when "enable" is true, 3 otherwise. If the
   * request fails it keeps its previous value, which is 3 on the first load.
   */
  private var num_items_t = 3
  /**
   * Page count actually used by getCount and addtab. MatchOnlineDisplay copies it from num_items_t
   * and forces it to 2 when isHockey is true.
   */
  private var num_items = 3
  /**
   * Shown in the header as "tournament_name, round". round is replaced by the regularChampionship
   * string for the tournament and round combinations tested near the end of doInBackground.
   */
  private var tournament_name: String? = null
  private var round: String? = null
  /**
   * True when at least one side's league result is present. Preview gets it as "isPreviewPos".
   */
  private var isPreviewPos: Boolean = false
  private var isPreviewPosHome: Boolean = false
  private var isPreviewPosAway: Boolean = false
  /**
   * Holds zero, one or two rows, home first and then away. Each row is added only if that side's
   * league result exists, so a lone row can belong to either side.
   */
  private var pospreview_array: ArrayList<PosPrData>? = null
  private var home_lm_array: ArrayList<CFMatchesData>? = null
  private var away_lm_array: ArrayList<CFMatchesData>? = null
  /**
   * True only when "last_matches" is present and both the home and the away lists got at least one
   * match.
   */
  private var isLastMatches: Boolean = false
  private var missingplayer_home_array: ArrayList<MissingPlayersData>? = null
  private var missingplayer_away_array: ArrayList<MissingPlayersData>? = null
  /**
   * True only when "missing_players" is present and both sides list at least one player. One empty
   * side clears it.
   */
  private var isMissingPlayers: Boolean = false
  private var bp_home_array: ArrayList<BestPlayersData>? = null
  private var bp_away_array: ArrayList<BestPlayersData>? = null
  /**
   * True only when "assists_goals" is present and both sides have at least one entry. Each side
   * keeps at most five entries.
   */
  private var isBestPlayers: Boolean = false
  /**
   * Period scores joined into text for the tennis (PT), basketball (PB) and hockey (PH) rows. The
   * period1 branch resets all three; each later branch appends to them.
   */
  private var PT = ""
  private var PB = ""
  private var PH = ""
  private var sports: String = ""
  private var sport_name = ""
  /**
   * Raw period strings from "scores". p1 to p3 are also used to build preLastGames for the tennis
   * row.
   */
  private var p1: String? = null
  private var p2: String? = null
  private var p3: String? = null
  private var p4: String? = null
  private var p5: String? = null
  private var pnorm: String? = null
  private var pover: String? = null
  /**
   * Screen width in pixels at or below which lineup names go through Shortname.namesurname. Wider
   * screens show the raw "n" value. For example, 720 gets the shortened form and 1080 the raw one.
   */
  private val SCREEN_900 = 900
  /**
   * Section flags, each set from whether its JSON key is present. They are passed to the pages
   * with !!, so they start as false rather than null.
   */
  private var isGoals: Boolean? = false
  private var isCards: Boolean? = false
  private var isStatistic: Boolean? = false
  private var isHtoH: Boolean? = false
  private var isFootball: Boolean? = false
  /**
   * isTennis and isBasketball start null, unlike the other sport flags. onPostExecute treats a
   * null isTennis as "the sport was never read".
   */
  private var isTennis: Boolean? = null
  private var isBasketball: Boolean? = null
  private var isHockey: Boolean? = false
  /**
   * Hockey-only results: whether "scores" has overtime and penalties, and the penalty text built
   * by ResultCalculate.calc. The football branch declares its own local penalty, which hides this
   * field there.
   */
  private var isOverTime: Boolean = false
  private var isPenalty: Boolean = false
  private var penalty: String? = null
  private var scores: JSONObject? = null
  /**
   * Aggregate score from scores.aggregated, or the marker "empty" when the scores object or that
   * key is null.
   */
  private var aggr: String? = null
  private var goalsaway_array: ArrayList<mhGoalsData>? = null
  private var goalshome_array: ArrayList<mhGoalsData>? = null
  /**
   * Scratch holder for the goal row currently being added. Only the lists keep the rows.
   */
  private var mhgd: mhGoalsData? = null
  private var cardshome_array: ArrayList<CardData>? = null
  private var cardsaway_array: ArrayList<CardData>? = null
  /**
   * Assist names for the current goal, each followed by "<br />". They are reset to empty for
   * every goal, so one goal's assists never carry over to the next.
   */
  private var assist_name_th: String? = null
  private var assist_name_ta: String? = null
  private var cd_digits: ArrayList<StatDigitsData>? = null
  /**
   * Scratch values reused for every statistic row. Each row is built and appended before the next
   * key overwrites them.
   */
  private var sdd: StatDigitsData? = null
  private var s_name: String? = null
  private var s_home = 0
  private var s_away = 0
  /**
   * Shot counts. A missing key sets them to 0, and they are combined into the total-shots and
   * on-target rows.
   */
  private var s_home_soffg = 0
  private var s_away_soffg = 0
  private var s_home_sog = 0
  private var s_away_sog = 0
  /**
   * Lineups split by the integer "p". shm_list takes home players with nonzero p and shr_list home
   * players with p equal to 0; sam_list and sar_list do the same for the away side.
   */
  private var shm_list: ArrayList<SquadsMainData>? = null
  private var shr_list: ArrayList<SquadsMainData>? = null
  private var sam_list: ArrayList<SquadsMainData>? = null
  private var sar_list: ArrayList<SquadsMainData>? = null
  private var subs_data: SubstitutionData? = null
  /**
   * Substitutions: subs_list1 for the home side ("th") and subs_list2 for the away side ("ta").
   */
  private var subs_list1: ArrayList<SubstitutionData>? = null
  private var subs_list2: ArrayList<SubstitutionData>? = null
  /**
   * Taken from the "match_id" argument. Both request URLs append it, and the Preview and Squads
   * pages receive it too.
   */
  private var match_id: String? = null
  private var hth_array: ArrayList<CFMatchesData>? = null
  private var mPagerAdapter: SlidePagerAdapter? = null
  private var mPager: ViewPager? = null
  private var date: String? = null
  /**
   * matchinfo1 is hidden on an upward swipe over matchinfo2 and shown again on a downward one.
   * matchinfo3 is made visible only for football or hockey.
   */
  private var matchinfo1: RelativeLayout? = null
  private var matchinfo2: RecyclerView? = null
  private var matchinfo3: RelativeLayout? = null
  private var mh_referee: TextView? = null
  private var referee = ""
  private var mh_tournament: TextView? = null
  private var mh_date: TextView? = null
  private var tst_name: String? = null
  private var mh_stadium: TextView? = null
  /**
   * Tennis-row values: lastGame is the highest period present, and preLastGames joins the periods
   * before it with ", ".
   */
  private var lastGame: String? = null
  private var preLastGames: String? = null
  private var stadium: String? = null
  private var mhscores_list: ArrayList<mhScoresDataFootball>? = null
  private var mhscores_adapter: mhScoresAdapterFootball? = null
  private var mhscorestennis_list: ArrayList<mhScoresDataTennis>? = null
  private var mhscorestennis_adapter: mhScoresAdapterTennis? = null
  private var mhscoresbasket_list: ArrayList<mhScoresDataBasket>? = null
  private var mhscoresbasket_adapter: mhScoresAdapterBasket? = null
  private var mhscoreshockey_list: ArrayList<mhScoresDataHockey>? = null
  private var mhscoreshockey_adapter: mhScoresAdapterHockey? = null
  /**
   * Sent as the authorization header value on both requests. It is built from three string
   * resources in onCreateView.
   */
  private var tok: String? = null
  /**
   * Online frame value passed to the MatchOnline page under "online". It stays null if the online
   * request failed.
   */
  private var frame: String? = null
  private var enable: Boolean? = null
  /**
   * Set to "men" for category ATP and "woman" for WTA. Any other category leaves the previous
   * value, which is null on the first load.
   */
  private var sex: String? = null
  /**
   * Match object from the last successful parse. onPostExecute uses it to decide whether to hide
   * the stadium and referee views.
   */
  private var match0: JSONObject? = null
  private var cards0: JSONObject? = null
  /**
   * Counts of goals with minute "-1" per side, reset to 0 before every count.
   */
  private var pen_h = 0
  private var pen_a = 0
  /**
   * Text of the most recently formatted goal per side. It is reset to empty at the start of each
   * parse.
   */
  private var scores_home = ""
  private var scores_away = ""
  /**
   * Scratch values for the card currently being formatted. A side with no cards array clears them
   * to empty.
   */
  private var cards_thauthor = ""
  private var cards_thminute = ""
  private var cards_thtype = ""
  private var cards_taauthor = ""
  private var cards_taminute = ""
  private var cards_tatype = ""
  /**
   * Big team logos. They go into the league-result rows and the score rows, and are passed to
   * Preview as "th_logo" and "ta_logo".
   */
  private var th_logo = ""
  private var ta_logo = ""
  
  /**
   * Binds the header views, creates every shared list once, wires the pager to the tab bar, and
   * starts the two loads. onPostExecute later clears and refills these same list instances, so
   * references handed to adapters and bundles stay the same objects.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
  {
    val view = inflater.inflate(R.layout.match_header, container, false)
    tok = resources.getString(R.string.sport) + resources.getString(R.string.arena) + resources.getString(R.string.com)
    svMatchPage = view.findViewById(R.id.sv_match_header) as SwipeRefreshLayout
    svMatchPage!!.setColorSchemeResources(R.color.colorAccent)
    // The spinner shows at once because both loads start below and only matchDisplay's
    // onPostExecute turns it off.
    svMatchPage!!.setRefreshing(true)
    // Requires arguments to be set; a missing Bundle throws here. A missing key leaves match_id
    // null, and then "null" is appended to the match URL.
    match_id = arguments!!.getString("match_id")
    mh_referee = view.findViewById(R.id.mh_referee) as TextView
    mh_tournament = view.findViewById(R.id.mh_tournament) as TextView
    mh_date = view.findViewById(R.id.mh_date) as TextView
    mh_stadium = view.findViewById(R.id.mh_stadium) as TextView
    matchinfo1 = view.findViewById(R.id.matchinfo1) as RelativeLayout
    matchinfo2 = view.findViewById(R.id.matchinfo2) as RecyclerView
    mhscores_list = ArrayList()
    mhscorestennis_list = ArrayList()
    mhscoresbasket_list = ArrayList()
    mhscoreshockey_list = ArrayList()
    goalshome_array = ArrayList()
    goalsaway_array = ArrayList()
    cardshome_array = ArrayList()
    cardsaway_array = ArrayList()
    cd_digits = ArrayList()
    shm_list = ArrayList()
    shr_list = ArrayList()
    sam_list = ArrayList()
    sar_list = ArrayList()
    subs_list1 = ArrayList()
    subs_list2 = ArrayList()
    hth_array = ArrayList()
    pospreview_array = ArrayList()
    home_lm_array = ArrayList()
    away_lm_array = ArrayList()
    missingplayer_home_array = ArrayList()
    missingplayer_away_array = ArrayList()
    bp_home_array = ArrayList()
    bp_away_array = ArrayList()
    matchinfo3 = view.findViewById(R.id.matchinfo3) as RelativeLayout
    // Kept hidden until the match is known to be football or hockey.
    matchinfo3!!.setVisibility(View.GONE)
    tl = view.findViewById(R.id.tl_tournament) as TabLayout
    mPager = view.findViewById(R.id.vp_tournament) as ViewPager
    setHasOptionsMenu(true)
    // The adapter is created now but is only attached to the pager in matchDisplay's
    // onPostExecute, once the lists it reads are filled.
    mPagerAdapter = SlidePagerAdapter(childFragmentManager)
    // Keeps three pages on each side of the current one alive, so with at most four pages none of
    // them is destroyed while swiping.
    mPager!!.setOffscreenPageLimit(3)
    // This listener moves the tab indicator when the pager is swiped; the tab listener below moves
    // the pager when a tab is tapped, which keeps the two in step.
    mPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tl))
    tl!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener
    {
      override fun onTabSelected(tab: TabLayout.Tab)
      {
        mPager!!.setCurrentItem(tab.position)
        // Commits an empty child transaction onto the back stack on every selection.
        // commitAllowingStateLoss lets it run even after the state has been saved.
        childFragmentManager.beginTransaction().addToBackStack(null).commitAllowingStateLoss()
      }
      
      override fun onTabUnselected(tab: TabLayout.Tab)
      {
      }
      
      override fun onTabReselected(tab: TabLayout.Tab)
      {
      }
    })
    // The score row list uses WrapLM from this project.
    matchinfo2!!.setLayoutManager(WrapLM(context!!))
    // Both loads start together and finish independently, so their onPostExecute callbacks can
    // arrive in either order.
    matchDisplay(context, tok)
    MatchOnlineDisplay(tok)
    // Swiping over the score row hides or shows matchinfo1. Returning true from each handler
    // reports the gesture as handled.
    matchinfo2!!.setOnTouchListener(object : OnSwipeTouchListener(context)
    
    {
      override fun onSwipeTop(): Boolean
      {
        matchinfo1!!.setVisibility(View.GONE)
        return true
      }
      
      override fun onSwipeBottom(): Boolean
      {
        matchinfo1!!.setVisibility(View.VISIBLE)
        return true
      }
    })
    svMatchPage!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener
    {
      override fun onRefresh()
      {
        // refreshCount goes up before the requests are queued, so both onPostExecute callbacks see
        // a nonzero value. That makes them skip adding tabs a second time.
        refreshCount += 1
        MatchOnlineDisplay(tok)
        matchDisplay(context, tok)
        svMatchPage!!.setRefreshing(true)
      }
    })
    return view
  }
  
  /**
   * Fetches the match preview with the given token, parses every section in the background, and
   * publishes the results on the main thread. ctx is used for date formatting and for creating the
   * adapters.
   */
  private fun matchDisplay(ctx: Context?, tok: String?)
  {
    // Read on the main thread before the task starts. It decides whether lineup names are
    // shortened.
    val myScreen = resources.displayMetrics.widthPixels
    // Taken here too, as the background may not read resources once the fragment is left.
    val regularChampionship = getString(R.string.regularChampionship)
    object : AsyncTask<Int, Void, Void>()
    {
      // The task fills lists of its own, named as the shown ones, and onPostExecute puts their rows
      // into the shown lists on the main thread, so a refresh neither appends duplicates nor changes
      // a list that an adapter is showing.
      val mhscores_list = ArrayList<mhScoresDataFootball>()
      val mhscorestennis_list = ArrayList<mhScoresDataTennis>()
      val mhscoresbasket_list = ArrayList<mhScoresDataBasket>()
      val mhscoreshockey_list = ArrayList<mhScoresDataHockey>()
      val cardshome_array = ArrayList<CardData>()
      val cardsaway_array = ArrayList<CardData>()
      val goalshome_array = ArrayList<mhGoalsData>()
      val goalsaway_array = ArrayList<mhGoalsData>()
      val shm_list = ArrayList<SquadsMainData>()
      val shr_list = ArrayList<SquadsMainData>()
      val sam_list = ArrayList<SquadsMainData>()
      val sar_list = ArrayList<SquadsMainData>()
      val subs_list1 = ArrayList<SubstitutionData>()
      val subs_list2 = ArrayList<SubstitutionData>()
      val cd_digits = ArrayList<StatDigitsData>()
      val hth_array = ArrayList<CFMatchesData>()
      val home_lm_array = ArrayList<CFMatchesData>()
      val away_lm_array = ArrayList<CFMatchesData>()
      val pospreview_array = ArrayList<PosPrData>()
      val missingplayer_home_array = ArrayList<MissingPlayersData>()
      val missingplayer_away_array = ArrayList<MissingPlayersData>()
      val bp_home_array = ArrayList<BestPlayersData>()
      val bp_away_array = ArrayList<BestPlayersData>()

      protected override fun doInBackground(vararg params: Int?): Void?
      {
        val client = OkHttpClient()
        // Preview request: MATCHES_API plus the match id plus "/?preview=true&locale=ru", with the
        // token under the header name C.authorization.
        val request = Request.Builder().url(C.MATCHES_API + match_id + "/?preview=true&locale=ru").addHeader(C.authorization, tok!!)
            .build()
        // Sections are parsed in a fixed order. Any missing required key throws JSONException,
        // which is caught at the end, so everything after that point is skipped for this load
        // while rows already added are still published.
        try
        {
          val response = client.newCall(request).execute()
          // A null body fails on !!; a body that is not a JSON object throws JSONException.
          val jsonObj = JSONObject(response.body()!!.string())
          // Cleared so that a match without goals shows no leftover goal text from an earlier
          // load.
          scores_home = ""
          scores_away = ""
          match0 = jsonObj.getJSONObject("match")
          // The kickoff date is formatted with TimeFormat.timeDateRadar. getString throws if the
          // key is absent, which happens before the sport flags are set.
          date = TimeFormat.timeDateRadar(ctx!!, match0!!.getString("date_of_match"))
          // sports is the display name compared against the sport literals and shown in the
          // football row. sport_name is the slug used in goal rows and sent to the Statistic page.
          sports = match0!!.getString("sport_name")
          sport_name = match0!!.getString("sport_slug")
          // Declared var because the hockey overtime value and the "null" placeholder can replace
          // it.
          var result = match0!!.getString("ft_value")
          val resultOt = match0!!.getString("ot_value")
          var status = match0!!.getString("status")
          // org.json's getString turns a JSON null into the text "null", which is why these checks
          // compare strings instead of testing for null.
          if (status == "null")
          {
            status = ""
          }
          // Each flag compares the display name with one fixed literal, so at most one of the four
          // is true. A sport matching none of them takes the generic football-row path further
          // down.
          isFootball = sports == "Футбол"
          isTennis = sports == "Теннис"
          isBasketball = sports == "Баскетбол"
          isHockey = sports == "Хоккей"
          // When the stadium is null the field keeps its previous value, but onPostExecute hides
          // the view in that case.
          if (!match0!!.isNull("stadium"))
          {
            val stadiumObj = match0!!.getJSONObject("stadium")
            stadium = stadiumObj.getString("name")
          }
          tournament_name = match0!!.getString("tournament_name")
          val categoryName = match0!!.getString("category_name")
          round = match0!!.getString("round_name")
          val minute = match0!!.getString("minute")
          if (match0!!.isNull("referee"))
          {
            referee = ""
          }
          else
          {
            val refereeObj = match0!!.getJSONObject("referee")
            referee = refereeObj.getString("name")
          }
          val winner = match0!!.getString("winner")
          val teamHomeObj = match0!!.getJSONObject("team_home")
          val teamHome = teamHomeObj.getString("name")
          val home_id = teamHomeObj.getString("team_id")
          th_logo = teamHomeObj.getString("logo_big")
          val teamAwayObj = match0!!.getJSONObject("team_away")
          val teamAway = teamAwayObj.getString("name")
          val away_id = teamAwayObj.getString("team_id")
          ta_logo = teamAwayObj.getString("logo_big")
          // For hockey, an overtime value becomes the displayed result and penalties are combined
          // with that result through ResultCalculate.calc. The flags are cleared first when the
          // scores or overtime are null.
          if (isHockey as Boolean)
          {
            if (jsonObj.isNull("scores"))
            {
              isOverTime = false
              isPenalty = false
            }
            else
            {
              val scoresObj = jsonObj.getJSONObject("scores")
              if (scoresObj.isNull("overtime"))
              {
                isOverTime = false
                isPenalty = false
              }
              else
              {
                isOverTime = true
                result = scoresObj.getString("overtime")
              }
              // Checked independently of overtime, so isPenalty can become true even when the
              // overtime branch just cleared it.
              if (scoresObj.isNull("penalties"))
              {
                isPenalty = false
              }
              else
              {
                isPenalty = true
                penalty = scoresObj.getString("penalties")
                penalty = ResultCalculate.calc(result, penalty!!)
              }
            }
          }
          // No score yet: the placeholder "— : —" is shown instead of "null". This runs after the
          // hockey branch, so a hockey overtime value replaces a null result before this check.
          if (result == "null")
          {
            result = "— : —"
          }
          // League table line for the home side. Any of its four fields that is JSON null becomes
          // an empty string before the row is built with the home logo.
          if (jsonObj.isNull("team_home_league_result"))
          {
            isPreviewPosHome = false
          }
          else
          {
            isPreviewPosHome = true
            val homePoseArrOb = jsonObj.getJSONObject("team_home_league_result")
            var positionMa_home = homePoseArrOb.getString("matches_total")
            if (positionMa_home == "null")
            {
              positionMa_home = ""
            }
            var positionGo_home = homePoseArrOb.getString("goals_total")
            if (positionGo_home == "null")
            {
              positionGo_home = ""
            }
            var positionPo_home = homePoseArrOb.getString("points_total")
            if (positionPo_home == "null")
            {
              positionPo_home = ""
            }
            var positionPl_home = homePoseArrOb.getString("position_total")
            if (positionPl_home == "null")
            {
              positionPl_home = ""
            }
            val pos_pre = PosPrData(positionMa_home!!, positionGo_home!!, positionPo_home!!, positionPl_home!!, th_logo)
            pospreview_array!!.add(pos_pre)
          }
          // The same for the away side, using the away logo. Its row comes after the home row when
          // both exist.
          if (jsonObj.isNull("team_away_league_result"))
          {
            isPreviewPosAway = false
          }
          else
          {
            isPreviewPosAway = true
            val awayPoseArrOb = jsonObj.getJSONObject("team_away_league_result")
            var positionMa_away = awayPoseArrOb.getString("matches_total")
            if (positionMa_away == "null")
            {
              positionMa_away = ""
            }
            var positionGo_away = awayPoseArrOb.getString("goals_total")
            if (positionGo_away == "null")
            {
              positionGo_away = ""
            }
            var positionPo_away = awayPoseArrOb.getString("points_total")
            if (positionPo_away == "null")
            {
              positionPo_away = ""
            }
            var positionPl_away = awayPoseArrOb.getString("position_total")
            if (positionPl_away == "null")
            {
              positionPl_away = ""
            }
            val pos_pre = PosPrData(positionMa_away!!, positionGo_away!!, positionPo_away!!, positionPl_away!!, ta_logo)
            pospreview_array!!.add(pos_pre)
          }
          isPreviewPos = isPreviewPosHome || isPreviewPosAway
          // Each previous meeting becomes a CFMatchesData row with a date from
          // TimeFormat.dateRadar and the placeholder score when ft_value is null. The flag is
          // cleared again if the array was empty.
          if (jsonObj.isNull("head2head"))
          {
            isHtoH = false
          }
          else
          {
            isHtoH = true
            val h2hObject = jsonObj.getJSONObject("head2head")
            val h2hMatchesArr = h2hObject.getJSONArray("matches")
            for (i in 0 until h2hMatchesArr.length())
            {
              val hthObj = h2hMatchesArr.getJSONObject(i)
              val hth_id = hthObj.getString("match_id")
              val hth_trt = hthObj.getString("tournament_name")
              val hth_dt = hthObj.getString("date_of_match")
              val hth_date = TimeFormat.dateRadar(ctx!!, hth_dt)
              var ft = hthObj.getString("ft_value")
              if (ft == "null")
              {
                ft = "— : —"
              }
              val hth_th_arr = hthObj.getJSONObject("team_home")
              val hth_th = hth_th_arr.getString("short_name")
              val tlh_logo = hth_th_arr.getString("logo_medium")
              val hth_ta_arr = hthObj.getJSONObject("team_away")
              val hth_ta = hth_ta_arr.getString("short_name")
              val tla_logo = hth_ta_arr.getString("logo_medium")
              val hth_match = CFMatchesData(hth_id, hth_date, ft, hth_trt, hth_th, tlh_logo, hth_ta, tla_logo)
              hth_array!!.add(hth_match)
            }
            if (hth_array!!.isEmpty())
            {
              isHtoH = false
            }
          }
          // Both "th" and "ta" arrays must exist inside last_matches; a missing one throws
          // JSONException and ends the parse.
          if (jsonObj.isNull("last_matches"))
          {
            isLastMatches = false
          }
          else
          {
            isLastMatches = true
            val lmArr = jsonObj.getJSONObject("last_matches")
            val lm_th_Arr = lmArr.getJSONArray("th")
            for (i in 0 until lm_th_Arr.length())
            {
              val lm_th_Obj = lm_th_Arr.getJSONObject(i)
              val lm_id = lm_th_Obj.getString("match_id")
              val lm_trt = lm_th_Obj.getString("tournament_name")
              val lm_dt = lm_th_Obj.getString("date_of_match")
              val lm_date = TimeFormat.dateRadar(ctx!!, lm_dt)
              var lm_ft = lm_th_Obj.getString("ft_value")
              if (lm_ft == "null")
              {
                lm_ft = "— : —"
              }
              val lm_th_th_arr = lm_th_Obj.getJSONObject("team_home")
              val lm_home = lm_th_th_arr.getString("short_name")
              val tlh_logo = lm_th_th_arr.getString("logo_medium")
              val lm_th_ta_arr = lm_th_Obj.getJSONObject("team_away")
              val lm_away = lm_th_ta_arr.getString("short_name")
              val tla_logo = lm_th_ta_arr.getString("logo_medium")
              val lm_match = CFMatchesData(lm_id, lm_date, lm_ft, lm_trt, lm_home, tlh_logo, lm_away, tla_logo)
              home_lm_array!!.add(lm_match)
            }
            val lm_ta_Arr = lmArr.getJSONArray("ta")
            for (i in 0 until lm_ta_Arr.length())
            {
              val lm_ta_Obj = lm_ta_Arr.getJSONObject(i)
              val lm_id = lm_ta_Obj.getString("match_id")
              val lm_trt = lm_ta_Obj.getString("tournament_name")
              val lm_dt = lm_ta_Obj.getString("date_of_match")
              val lm_date = TimeFormat.dateRadar(ctx!!, lm_dt)
              var lm_ft = lm_ta_Obj.getString("ft_value")
              if (lm_ft == "null")
              {
                lm_ft = "— : —"
              }
              val lm_ta_th_arr = lm_ta_Obj.getJSONObject("team_home")
              val lm_home = lm_ta_th_arr.getString("short_name")
              val tlh_logo = lm_ta_th_arr.getString("logo_medium")
              val lm_ta_ta_arr = lm_ta_Obj.getJSONObject("team_away")
              val lm_away = lm_ta_ta_arr.getString("short_name")
              val tla_logo = lm_ta_ta_arr.getString("logo_medium")
              val lm_match = CFMatchesData(lm_id, lm_date, lm_ft, lm_trt, lm_home, tlh_logo, lm_away, tla_logo)
              away_lm_array!!.add(lm_match)
            }
            // Only the else branch acts: the flag is cleared when either side ended up with no
            // matches.
            if (!home_lm_array!!.isEmpty() && !away_lm_array!!.isEmpty())
            {
            }
            else
            {
              isLastMatches = false
            }
          }
          if (jsonObj.isNull("missing_players"))
          {
            isMissingPlayers = false
          }
          else
          {
            isMissingPlayers = true
            val missingPlayObj = jsonObj.getJSONObject("missing_players")
            val th_missing_arr = missingPlayObj.getJSONArray("th")
            for (i in 0 until th_missing_arr.length())
            {
              val missing_th_obj = th_missing_arr.getJSONObject(i)
              val mp_name = missing_th_obj.getString("n")
              val mp_pid = missing_th_obj.getString("pid")
              val mp_reason = missing_th_obj.getString("r")
              // When the status equals the fixed literal, " (?)" is appended to the reason: a
              // reason "X" becomes "X (?)". Any other status shows the reason unchanged.
              var st = missing_th_obj.getString("st")
              if (st == "Под вопросом")
              {
                st = " (?)"
                val missingPlayer = MissingPlayersData(mp_pid, mp_name, "$mp_reason$st")
                missingplayer_home_array!!.add(missingPlayer)
              }
              else
              {
                val missingPlayer = MissingPlayersData(mp_pid, mp_name, mp_reason)
                missingplayer_home_array!!.add(missingPlayer)
              }
            }
            val ta_missing_arr = missingPlayObj.getJSONArray("ta")
            for (i in 0 until ta_missing_arr.length())
            {
              val missing_ta_obj = ta_missing_arr.getJSONObject(i)
              val mp_name = missing_ta_obj.getString("n")
              val mp_pid = missing_ta_obj.getString("pid")
              val mp_reason = missing_ta_obj.getString("r")
              var st = missing_ta_obj.getString("st")
              if (st == "Под вопросом")
              {
                st = " (?)"
                val missingPlayer = MissingPlayersData(mp_pid, mp_name, "$mp_reason$st")
                missingplayer_away_array!!.add(missingPlayer)
              }
              else
              {
                val missingPlayer = MissingPlayersData(mp_pid, mp_name, mp_reason)
                missingplayer_away_array!!.add(missingPlayer)
              }
            }
            // Cleared when either side has no missing players, so a one-sided list is not shown.
            if (!missingplayer_home_array!!.isEmpty() && !missingplayer_away_array!!.isEmpty())
            {
            }
            else
            {
              isMissingPlayers = false
            }
          }
          if (jsonObj.isNull("assists_goals"))
          {
            isBestPlayers = false
          }
          else
          {
            isBestPlayers = true
            val assGoalsObj = jsonObj.getJSONObject("assists_goals")
            val th_assGoalsArr = assGoalsObj.getJSONArray("th")
            // Caps the list at five entries. For example, 8 entries give 5 rows and 3 entries give
            // 3 rows; the away side below does the same.
            val th_assGoalsArrLN = if (th_assGoalsArr.length() < 5) th_assGoalsArr.length() else 5
            for (i in 0 until th_assGoalsArrLN)
            {
              val th_ass = th_assGoalsArr.getJSONObject(i)
              val bp_name = th_ass.getString("n")
              val bp_pid = th_ass.getString("pid")
              val bp_g = th_ass.getString("g")
              val bp_sum = th_ass.getString("sum")
              val bp_a = th_ass.getString("a")
              // Best-player names go through Shortname.namesurname before they are stored.
              val bp_namesurname = Shortname.namesurname(bp_name)
              val bestPlayer = BestPlayersData(bp_pid, bp_namesurname, bp_g, bp_a, bp_sum)
              bp_home_array!!.add(bestPlayer)
            }
            val ta_assGoalsArr = assGoalsObj.getJSONArray("ta")
            val ta_assGoalsArrLN = if (ta_assGoalsArr.length() < 5) ta_assGoalsArr.length() else 5
            for (i in 0 until ta_assGoalsArrLN)
            {
              val ta_ass = ta_assGoalsArr.getJSONObject(i)
              val bp_name = ta_ass.getString("n")
              val bp_pid = ta_ass.getString("pid")
              val bp_g = ta_ass.getString("g")
              val bp_sum = ta_ass.getString("sum")
              val bp_a = ta_ass.getString("a")
              val bp_namesurname = Shortname.namesurname(bp_name)
              val bestPlayer = BestPlayersData(bp_pid, bp_namesurname, bp_g, bp_a, bp_sum)
              bp_away_array!!.add(bestPlayer)
            }
            if (!bp_home_array!!.isEmpty() && !bp_away_array!!.isEmpty())
            {
            }
            else
            {
              isBestPlayers = false
            }
          }
          // isGoals becomes true whenever the match has a goals object, even if neither side then
          // adds a row.
          if (match0!!.isNull("goals"))
          {
            isGoals = false
          }
          else
          {
            isGoals = true
            val matchGoals = match0!!.getJSONObject("goals")
            if (matchGoals.isNull("th"))
            {
              scores_home = ""
            }
            else
            {
              val th_matchGoals = matchGoals.getJSONArray("th")
              run {
                var i = 0
                val j = th_matchGoals.length()
                while (i<j)
                {
                  val th_obj = th_matchGoals.getJSONObject(i)
                  val t_p = Shortname.namesurname(th_obj.getString("p"))
                  // The minute gets an apostrophe, for example "45" becomes "45'". A shoot-out
                  // entry becomes "-1'", which the checks below test for.
                  val t_t = th_obj.getString("t") + "'"
                  val t_from = th_obj.getString("from")
                  // Minute -1 entries (the shoot-out) are neither formatted nor listed here. They are
                  // counted separately further down.
                  if (t_t != "-1'")
                  {
                    // Own goals and penalties get a marker before the bold minute; for example an
                    // own goal in minute 30 gives "Name (аг) <strong>30'</strong>".
                    when (t_from) {
                      "Own goal" -> scores_home = "$t_p (аг) <strong>$t_t</strong>"
                      "Penalty" -> scores_home = "$t_p (пен) <strong>$t_t</strong>"
                      else -> scores_home = "$t_p <strong>$t_t</strong>"
                    }
                  }
                  if (th_obj.isNull("a"))
                  {
                    assist_name_th = ""
                  }
                  else
                  {
                    val assArr = th_obj.getJSONArray("a")
                    assist_name_th = ""
                    for (i_ass in 0 until assArr.length())
                    {
                      val assistObj = assArr.getJSONObject(i_ass)
                      val ass_name = Shortname.namesurname(assistObj.getString("name"))
                      assist_name_th += "$ass_name<br />"
                    }
                  }
                  // A row is added only when the shortened name is not the text "null" and the
                  // minute is not -1. For a skipped shoot-out entry, scores_home still holds the
                  // previous goal's text, but it is not used.
                  if (t_p != "null" && t_t != "-1'")
                  {
                    mhgd = mhGoalsData(scores_home, assist_name_th!!, sport_name)
                    goalshome_array!!.add(mhgd!!)
                  }
                  i++
                }
              }
            }
            if (matchGoals.isNull("ta"))
            {
              scores_away = ""
            }
            else
            {
              val ta_matchGoals = matchGoals.getJSONArray("ta")
              run {
                var i = 0
                val j = ta_matchGoals.length()
                while (i<j)
                {
                  val ta_obj = ta_matchGoals.getJSONObject(i)
                  val t_p = Shortname.namesurname(ta_obj.getString("p"))
                  val t_t = ta_obj.getString("t") + "'"
                  val t_from = ta_obj.getString("from")
                  if (t_t != "-1'")
                  {
                    // The away side uses the same formats as the home side.
                    scores_away = when (t_from) {
                      "Own goal" -> "$t_p (аг) <strong>$t_t</strong>"
                      "Penalty" -> "$t_p (пен) <strong>$t_t</strong>"
                      else -> "$t_p <strong>$t_t</strong>"
                    }
                  }
                  if (ta_obj.isNull("a"))
                  {
                    assist_name_ta = ""
                  }
                  else
                  {
                    val assArr = ta_obj.getJSONArray("a")
                    assist_name_ta = ""
                    for (i_ass in 0 until assArr.length())
                    {
                      val assistObj = assArr.getJSONObject(i_ass)
                      val ass_name = Shortname.namesurname(assistObj.getString("name"))
                      assist_name_ta += "$ass_name<br />"
                    }
                  }
                  if (t_p != "null" && t_t != "-1'")
                  {
                    mhgd = mhGoalsData(scores_away, assist_name_ta!!, sport_name)
                    goalsaway_array!!.add(mhgd!!)
                  }
                  i++
                }
              }
            }
          }
          // Each card becomes a CardData row with its type and the text "name
          // <strong>minute'</strong>". The home and away arrays are each optional.
          if (jsonObj.isNull("cards"))
          {
            isCards = false
          }
          else
          {
            isCards = true
            cards0 = jsonObj.getJSONObject("cards")
            if (cards0!!.isNull("th"))
            {
              cards_thauthor = ""
              cards_thminute = ""
              cards_thtype = ""
            }
            else
            {
              val cards_th_arr = cards0!!.getJSONArray("th")
              var i_cth: Int
              val l_cth = cards_th_arr.length()
              i_cth = 0
              while (i_cth<l_cth)
              {
                val cards_th_arr_obj = cards_th_arr.getJSONObject(i_cth)
                cards_thauthor = Shortname.namesurname(cards_th_arr_obj.getString("n"))
                cards_thminute = cards_th_arr_obj.getString("t") + "'"
                cards_thtype = cards_th_arr_obj.getString("type")
                val cardhome = CardData(cards_thtype, "$cards_thauthor <strong>$cards_thminute</strong>")
                cardshome_array!!.add(cardhome)
                i_cth++
              }
            }
            if (cards0!!.isNull("ta"))
            {
              cards_taauthor = ""
              cards_taminute = ""
              cards_tatype = ""
            }
            else
            {
              val cards_ta_arr = cards0!!.getJSONArray("ta")
              var i_cta: Int
              val l_cta = cards_ta_arr.length()
              i_cta = 0
              while (i_cta<l_cta)
              {
                val cards_ta_arr_obj = cards_ta_arr.getJSONObject(i_cta)
                cards_taauthor = Shortname.namesurname(cards_ta_arr_obj.getString("n"))
                cards_taminute = cards_ta_arr_obj.getString("t") + "'"
                cards_tatype = cards_ta_arr_obj.getString("type")
                val cardaway = CardData(cards_tatype, "$cards_taauthor <strong>$cards_taminute</strong>")
                cardsaway_array!!.add(cardaway)
                i_cta++
              }
            }
          }
          // Statistics rows are appended in the order of the checks below. Each value array holds
          // the home figure at index 0 and the away figure at index 1.
          if (jsonObj.isNull("statistics"))
          {
            isStatistic = false
          }
          else
          {
            isStatistic = true
            val statObj = jsonObj.getJSONObject("statistics")
            // Possession is read under two key spellings, each checked on its own.
            if (statObj.isNull("ballpossession"))
            {
            }
            else
            {
              val ballpossessionArr = statObj.getJSONArray("ballpossession")
              s_home = ballpossessionArr.getInt(0)
              s_away = ballpossessionArr.getInt(1)
              s_name = "Владение мячом (%)"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("ball_possession"))
            {
            }
            else
            {
              val ballpossessionArr = statObj.getJSONArray("ball_possession")
              s_home = ballpossessionArr.getInt(0)
              s_away = ballpossessionArr.getInt(1)
              s_name = "Владение мячом (%)"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            // Corners are likewise read under two keys, "corners" and "corner_kicks".
            if (statObj.isNull("corners"))
            {
            }
            else
            {
              val cornersArr = statObj.getJSONArray("corners")
              s_home = cornersArr.getInt(0)
              s_away = cornersArr.getInt(1)
              s_name = "Угловые"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("corner_kicks"))
            {
            }
            else
            {
              val cornersArr = statObj.getJSONArray("corner_kicks")
              s_home = cornersArr.getInt(0)
              s_away = cornersArr.getInt(1)
              s_name = "Угловые"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("fouls"))
            {
            }
            else
            {
              val foulsArr = statObj.getJSONArray("fouls")
              s_home = foulsArr.getInt(0)
              s_away = foulsArr.getInt(1)
              s_name = "Фолы"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            // Missing shot keys count as 0, so the two shot rows below are added whenever
            // "statistics" exists.
            if (statObj.isNull("shots_off_goal"))
            {
              s_home_soffg = 0
              s_away_soffg = 0
            }
            else
            {
              val shots_off_goalArr = statObj.getJSONArray("shots_off_goal")
              s_home_soffg = shots_off_goalArr.getInt(0)
              s_away_soffg = shots_off_goalArr.getInt(1)
            }
            if (statObj.isNull("shots_on_goal"))
            {
              s_home_sog = 0
              s_away_sog = 0
            }
            else
            {
              val shots_on_goalArr = statObj.getJSONArray("shots_on_goal")
              s_home_sog = shots_on_goalArr.getInt(0)
              s_away_sog = shots_on_goalArr.getInt(1)
            }
            // Total shots are off-target plus on-target per side. For example, home 5 off and 3 on
            // with away 2 off and 4 on gives 8 against 6.
            sdd = StatDigitsData(s_home_soffg + s_home_sog, s_away_soffg + s_away_sog, "Удары по воротам")
            cd_digits!!.add(sdd!!)
            sdd = StatDigitsData(s_home_sog, s_away_sog, "Удары в створ")
            cd_digits!!.add(sdd!!)
            if (statObj.isNull("offsides"))
            {
            }
            else
            {
              val offsidesArr = statObj.getJSONArray("offsides")
              s_home = offsidesArr.getInt(0)
              s_away = offsidesArr.getInt(1)
              s_name = "Офсайды"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("goalkeeper_saves"))
            {
            }
            else
            {
              val goalkeeper_savesArr = statObj.getJSONArray("goalkeeper_saves")
              s_home = goalkeeper_savesArr.getInt(0)
              s_away = goalkeeper_savesArr.getInt(1)
              s_name = "Сэйвы"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("throw_ins"))
            {
            }
            else
            {
              val throw_insArr = statObj.getJSONArray("throw_ins")
              s_home = throw_insArr.getInt(0)
              s_away = throw_insArr.getInt(1)
              s_name = "Ауты"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("yellows"))
            {
            }
            else
            {
              val yellowsArr = statObj.getJSONArray("yellows")
              s_home = yellowsArr.getInt(0)
              s_away = yellowsArr.getInt(1)
              s_name = "Предупреждения"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
            if (statObj.isNull("reds"))
            {
            }
            else
            {
              val redsArr = statObj.getJSONArray("reds")
              s_home = redsArr.getInt(0)
              s_away = redsArr.getInt(1)
              s_name = "Удаления"
              sdd = StatDigitsData(s_home, s_away, s_name!!)
              cd_digits!!.add(sdd!!)
            }
          }
          // Lineups, substitutions, the aggregate and the shoot-out count are read only for
          // football, and only football adds its score row here.
          if (isFootball as Boolean)
          {
            if (jsonObj.isNull("lineups"))
            {
            }
            else
            {
              val squadObj = jsonObj.getJSONObject("lineups")
              val th_squad_arr = squadObj.getJSONArray("th")
              var th_name: String? = null
              for (i in 0 until th_squad_arr.length())
              {
                val th_obj = th_squad_arr.getJSONObject(i)
                val pid = th_obj.getString("pid")
                val position = th_obj.getInt("p")
                // Example: on a screen 720 pixels wide the name goes through
                // Shortname.namesurname; at 1080 it is shown as sent.
                if (myScreen <= SCREEN_900)
                {
                  th_name = Shortname.namesurname(th_obj.getString("n"))
                }
                else
                {
                  th_name = th_obj.getString("n")
                }
                val numb = th_obj.getInt("sn")
                // Position 0 marks a reserve; any other value puts the player in the main lineup.
                if (position != 0)
                {
                  val shmain_obj = SquadsMainData(pid, th_name!!, position, numb)
                  shm_list!!.add(shmain_obj)
                }
                else
                {
                  val shres_obj = SquadsMainData(pid, th_name!!, position, numb)
                  shr_list!!.add(shres_obj)
                }
              }
              val ta_squad_arr = squadObj.getJSONArray("ta")
              var ta_name: String? = null
              for (i in 0 until ta_squad_arr.length())
              {
                val ta_obj = ta_squad_arr.getJSONObject(i)
                val pid = ta_obj.getString("pid")
                val position = ta_obj.getInt("p")
                if (myScreen <= SCREEN_900)
                {
                  ta_name = Shortname.namesurname(ta_obj.getString("n"))
                }
                else
                {
                  ta_name = ta_obj.getString("n")
                }
                val numb = ta_obj.getInt("sn")
                if (position != 0)
                {
                  val samain_obj = SquadsMainData(pid, ta_name!!, position, numb)
                  sam_list!!.add(samain_obj)
                }
                else
                {
                  val sares_obj = SquadsMainData(pid, ta_name!!, position, numb)
                  sar_list!!.add(sares_obj)
                }
              }
            }
            if (jsonObj.isNull("substitutions"))
            {
            }
            else
            {
              // Each substitution pairs the player going off ("po") with the player coming on
              // ("pin") and the minute "t". Both side arrays are required.
              val substitutionsArr = jsonObj.getJSONObject("substitutions")
              val th_substitutionsArr = substitutionsArr.getJSONArray("th")
              for (i in 0 until th_substitutionsArr.length())
              {
                val sub_obj = th_substitutionsArr.getJSONObject(i)
                var po_obj = sub_obj.getJSONObject("po")
                val pop = po_obj.getString("pid")
                val pon = Shortname.namesurname(po_obj.getString("n"))
                var pin_obj = sub_obj.getJSONObject("pin")
                val pinid = pin_obj.getString("pid")
                val pinname = Shortname.namesurname(pin_obj.getString("n"))
                val timeTo = sub_obj.getString("t")
                subs_data = SubstitutionData(pop, pon, pinid, pinname, timeTo)
                subs_list1!!.add(subs_data!!)
              }
              val ta_substitutionsArr = substitutionsArr.getJSONArray("ta")
              for (i in 0 until ta_substitutionsArr.length())
              {
                val sub_obj = ta_substitutionsArr.getJSONObject(i)
                var po_obj = sub_obj.getJSONObject("po")
                val pop = po_obj.getString("pid")
                val pon = Shortname.namesurname(po_obj.getString("n"))
                var pin_obj = sub_obj.getJSONObject("pin")
                val pinid = pin_obj.getString("pid")
                val pinname = Shortname.namesurname(pin_obj.getString("n"))
                val timeTo = sub_obj.getString("t")
                subs_data = SubstitutionData(pop, pon, pinid, pinname, timeTo)
                subs_list2!!.add(subs_data!!)
              }
            }
            if (jsonObj.isNull("scores"))
            {
              aggr = "empty"
            }
            else
            {
              scores = jsonObj.getJSONObject("scores")
              if (scores!!.isNull("aggregated"))
              {
                aggr = "empty"
              }
              else
              {
                aggr = scores!!.getString("aggregated")
              }
            }
            // goals with minute -1 are counted as shoot-out penalties
            pen_h = 0
            pen_a = 0
            // A local match0 hides the field here. It re-reads the same "match" object to count
            // shoot-out goals.
            val match0 = jsonObj.getJSONObject("match")
            if (match0.isNull("goals"))
            {
            }
            else
            {
              val matchGoals = match0.getJSONObject("goals")
              if (matchGoals.isNull("th"))
              {
              }
              else
              {
                val th_matchGoals = matchGoals.getJSONArray("th")
                for (i_ph in 0 until th_matchGoals.length())
                {
                  val th_obj = th_matchGoals.getJSONObject(i_ph)
                  val t_t = th_obj.getString("t")
                  if (t_t == "-1")
                  {
                    pen_h += 1
                  }
                }
              }
              if (matchGoals.isNull("ta"))
              {
              }
              else
              {
                val ta_matchGoals = matchGoals.getJSONArray("ta")
                for (i_pa in 0 until ta_matchGoals.length())
                {
                  val ta_obj = ta_matchGoals.getJSONObject(i_pa)
                  val t_t = ta_obj.getString("t")
                  if (t_t == "-1")
                  {
                    pen_a += 1
                  }
                }
              }
            }
            // Example: three home entries and two away entries with minute -1 give "3:2". A 0:0
            // count becomes "empty", so the row shows no shoot-out.
            var penalty = "$pen_h:$pen_a"
            if (penalty == "0:0")
            {
              penalty = "empty"
            }
            val mhscores_obj = mhScoresDataFootball(result!!, resultOt!!, status!!, minute!!, home_id, away_id, teamHome, teamAway, th_logo, ta_logo, sports,
                aggr!!, penalty)
            mhscores_list!!.add(mhscores_obj)
          }
          // Sports other than the four named ones reuse the football row type. Aggregate and
          // penalty are passed as the marker "empty", so the row hides both.
          if (!isTennis!! && !isFootball!! && !isHockey!! && !isBasketball!!)
          {
            val mhscores_obj = mhScoresDataFootball(result!!, resultOt!!, status!!, minute!!, home_id, away_id, teamHome, teamAway, th_logo, ta_logo, sports,
                "empty", "empty")
            mhscores_list!!.add(mhscores_obj)
          }
          // Joins the period scores. Example with period1 "6:4", period2 "3:6" and period3 "7:5":
          // PT is "6:4, 3:6, 7:5", PB is "6:4, 3:6<br />7:5", lastGame is "7:5" and preLastGames
          // is "6:4, 3:6".
          if (isTennis as Boolean || isBasketball as Boolean || isHockey as Boolean)
          {
            if (jsonObj.isNull("scores"))
            {
              PT = ""
            }
            else
            {
              scores = jsonObj.getJSONObject("scores")
              if (!scores!!.isNull("period1"))
              {
                p1 = scores!!.getString("period1")
                PT = p1!!
                PB = p1!!
                PH = p1!!
                lastGame = p1
                preLastGames = ""
              }
              if (!scores!!.isNull("period2"))
              {
                p2 = scores!!.getString("period2")
                PT = "$PT, $p2"
                PB = "$PB, $p2"
                PH = "$PH, $p2"
                lastGame = p2
                preLastGames = p1
              }
              if (!scores!!.isNull("period3"))
              {
                p3 = scores!!.getString("period3")
                PT = "$PT, $p3"
                PB = "$PB<br />$p3"
                PH = "$PH, $p3"
                lastGame = p3
                preLastGames = "$p1, $p2"
              }
              if (!scores!!.isNull("period4"))
              {
                p4 = scores!!.getString("period4")
                PT = "$PT, $p4"
                PB = "$PB, $p4"
                PH = "$PH, $p4"
                lastGame = p4
                preLastGames = "$p1, $p2, $p3"
              }
              // The fifth period is appended to PT only, so only the tennis row shows it.
              if (!scores!!.isNull("period5"))
              {
                p5 = scores!!.getString("period5")
                PT = "$PT, $p5"
                lastGame = p5
                preLastGames = "$p1, $p2, $p3, $p4"
              }
              if (!scores!!.isNull("normaltime"))
              {
                pnorm = scores!!.getString("normaltime")
              }
              // With overtime present, ResultCalculate.calc combines normaltime and overtime, and
              // the result is appended with " (ОТ)" to all three texts. PB puts it on a new line.
              if (!scores!!.isNull("overtime"))
              {
                pover = scores!!.getString("overtime")
                PT = "$PT, " + ResultCalculate.calc(pnorm!!, pover!!) + " (ОТ)"
                PB = "$PB<br />" + ResultCalculate.calc(pnorm!!, pover!!) + " (ОТ)"
                PH = "$PH, " + ResultCalculate.calc(pnorm!!, pover!!) + " (ОТ)"
              }
            }
          }
          if (isTennis as Boolean)
          {
            // category_name picks the value of sex; other categories leave it unchanged.
            if (match0!!.getString("category_name") == "ATP")
            {
              sex = "men"
            }
            else if (match0!!.getString("category_name") == "WTA")
            {
              sex = "woman"
            }
            val tennis_obj = match0!!.getJSONObject("cup_info")
            val tennis_ground_type = tennis_obj.getString("ground_type")
            Log.i(C.t, tennis_obj.getString("ground_type"))
            Log.i(C.t, tennis_obj.getString("start_date"))
            val tennis_start_date = tennis_obj.getString("start_date")
            val tennis_end_date = tennis_obj.getString("end_date")
            val tennis_prize_currency = tennis_obj.getString("prize_currency")
            val tennis_total_prize_money = tennis_obj.getString("total_prize_money")
            // The date range is shown only when both dates are present, for example "start - end"
            // formatted with TimeFormat.dateRadar. The prize is "amount currency", or empty when
            // the currency is null.
            val start_end_date = if (tennis_start_date != "null" && tennis_end_date != "null")
              TimeFormat.dateRadar(ctx!!, tennis_start_date) + " - " + TimeFormat.dateRadar(ctx, tennis_end_date)
            else ""
            val money = if (tennis_prize_currency != "null") "$tennis_total_prize_money $tennis_prize_currency" else ""
            if (tennis_obj.isNull("top_seed_team"))
            {
              tst_name = ""
            }
            else
            {
              val top_seed_team = tennis_obj.getJSONObject("top_seed_team")
              tst_name = top_seed_team.getString("short_name")
            }
            // Tennis players also carry country flags, read from country.flag_40. A missing
            // country object throws JSONException.
            val th_country = teamHomeObj.getJSONObject("country")
            val th_flag = th_country.getString("flag_40")
            val ta_country = teamAwayObj.getJSONObject("country")
            val ta_flag = ta_country.getString("flag_40")
            val mhscores_obj = mhScoresDataTennis(result!!, status!!, winner!!, sex, PT, home_id, away_id, teamHome, teamAway, th_logo, ta_logo,
                lastGame, preLastGames, tennis_ground_type, start_end_date, money, tst_name, th_flag, ta_flag, categoryName)
            mhscorestennis_list!!.add(mhscores_obj)
          }
          else if (isBasketball as Boolean)
          {
            val mhscores_obj = mhScoresDataBasket(result!!, status!!, winner!!, PB, home_id, away_id, teamHome, teamAway, th_logo, ta_logo)
            mhscoresbasket_list!!.add(mhscores_obj)
          }
          else if (isHockey as Boolean)
          {
            val mhscores_obj = mhScoresDataHockey(result!!, status!!, winner!!, PH, home_id, away_id, teamHome, teamAway, th_logo, ta_logo, isOverTime, isPenalty, penalty)
            mhscoreshockey_list!!.add(mhscores_obj)
          }
          // Renames round "1 Тур" to the regularChampionship text for the listed league names, and
          // for the basketball league "Суперлига".
          if ((tournament_name == "НБА" || tournament_name == "НХЛ") && round == "1 Тур")
          {
            round = regularChampionship
          }
          if (sports == "Баскетбол" && tournament_name == "Суперлига" && round == "1 Тур")
          {
            round = regularChampionship
          }
        }
        catch (e: IOException)
        {
          e.printStackTrace()
        }
        catch (e: JSONException)
        {
          e.printStackTrace()
        }
        catch (e: ParseException)
        {
          e.printStackTrace()
        }
        return null
      }
      
      // Runs on the main thread. It publishes the task's rows, fills the header, attaches the
      // pager adapter, and picks the score adapter by sport.
      override fun onPostExecute(aVoid: Void?)
      {
        // The fragment was left before the match loaded.
        if (view == null) return
        // Clearing before addAll makes each shared list hold exactly this load's rows. A failed
        // load empties lists that were filled by an earlier successful one.
        this@MatchPage.mhscores_list!!.run { clear(); addAll(mhscores_list) }
        this@MatchPage.mhscorestennis_list!!.run { clear(); addAll(mhscorestennis_list) }
        this@MatchPage.mhscoresbasket_list!!.run { clear(); addAll(mhscoresbasket_list) }
        this@MatchPage.mhscoreshockey_list!!.run { clear(); addAll(mhscoreshockey_list) }
        this@MatchPage.cardshome_array!!.run { clear(); addAll(cardshome_array) }
        this@MatchPage.cardsaway_array!!.run { clear(); addAll(cardsaway_array) }
        this@MatchPage.goalshome_array!!.run { clear(); addAll(goalshome_array) }
        this@MatchPage.goalsaway_array!!.run { clear(); addAll(goalsaway_array) }
        this@MatchPage.shm_list!!.run { clear(); addAll(shm_list) }
        this@MatchPage.shr_list!!.run { clear(); addAll(shr_list) }
        this@MatchPage.sam_list!!.run { clear(); addAll(sam_list) }
        this@MatchPage.sar_list!!.run { clear(); addAll(sar_list) }
        this@MatchPage.subs_list1!!.run { clear(); addAll(subs_list1) }
        this@MatchPage.subs_list2!!.run { clear(); addAll(subs_list2) }
        this@MatchPage.cd_digits!!.run { clear(); addAll(cd_digits) }
        this@MatchPage.hth_array!!.run { clear(); addAll(hth_array) }
        this@MatchPage.home_lm_array!!.run { clear(); addAll(home_lm_array) }
        this@MatchPage.away_lm_array!!.run { clear(); addAll(away_lm_array) }
        this@MatchPage.pospreview_array!!.run { clear(); addAll(pospreview_array) }
        this@MatchPage.missingplayer_home_array!!.run { clear(); addAll(missingplayer_home_array) }
        this@MatchPage.missingplayer_away_array!!.run { clear(); addAll(missingplayer_away_array) }
        this@MatchPage.bp_home_array!!.run { clear(); addAll(bp_home_array) }
        this@MatchPage.bp_away_array!!.run { clear(); addAll(bp_away_array) }
        // A first load that failed before the sport was read has no match to show.
        if (isTennis == null)
        {
          svMatchPage!!.setRefreshing(false)
          return
        }
        // Fills the header. tournament_name and round show as "null" if they were never read on
        // this load.
        mh_tournament!!.setText(tournament_name + ", " + round)
        mh_date!!.setText(date)
        mh_stadium!!.setText(stadium)
        mh_referee!!.text = "${getString(R.string.referee)}: $referee"
        // The adapter is set once the match is loaded, so the pages are made from its data; after
        // a refresh the same adapter is set again so the pager re-instantiates its pages.
        mPager!!.setAdapter(mPagerAdapter)
        // Reads the match0 field set during parsing, so it reflects the last match object that was
        // read.
        if (match0!!.isNull("stadium"))
        {
          mh_stadium!!.visibility = View.GONE
        }
        if (match0!!.isNull("referee"))
        {
          mh_referee!!.visibility = View.GONE
        }
        // The extra info block is shown for football and hockey only.
        if (isFootball as Boolean || isHockey as Boolean)
        {
          matchinfo3!!.setVisibility(View.VISIBLE)
        }
        // Football, and any sport matching none of the four literals, use the football adapter.
        // Tennis, basketball and hockey each get their own adapter over their own list.
        if (isFootball as Boolean)
        {
          mhscores_adapter = mhScoresAdapterFootball(ctx!!, this@MatchPage.mhscores_list!!)
          mhscores_adapter!!.notifyDataSetChanged()
          matchinfo2!!.setAdapter(mhscores_adapter)
        }
        if (!isTennis!! && !isFootball!! && !isHockey!! && !isBasketball!!)
        {
          mhscores_adapter = mhScoresAdapterFootball(ctx!!, this@MatchPage.mhscores_list!!)
          mhscores_adapter!!.notifyDataSetChanged()
          matchinfo2!!.setAdapter(mhscores_adapter)
        }
        if (isTennis as Boolean || isBasketball as Boolean || isHockey as Boolean)
        {
          if (isTennis as Boolean)
          {
            mhscorestennis_adapter = mhScoresAdapterTennis(ctx!!, this@MatchPage.mhscorestennis_list!!)
            mhscorestennis_adapter!!.notifyDataSetChanged()
            matchinfo2!!.setAdapter(mhscorestennis_adapter)
          }
          else if (isBasketball as Boolean)
          {
            mhscoresbasket_adapter = mhScoresAdapterBasket(ctx!!, this@MatchPage.mhscoresbasket_list!!)
            mhscoresbasket_adapter!!.notifyDataSetChanged()
            matchinfo2!!.setAdapter(mhscoresbasket_adapter)
          }
          else if (isHockey as Boolean)
          {
            mhscoreshockey_adapter = mhScoresAdapterHockey(ctx!!, this@MatchPage.mhscoreshockey_list!!)
            mhscoreshockey_adapter!!.notifyDataSetChanged()
            matchinfo2!!.setAdapter(mhscoreshockey_adapter)
          }
        }
        // Turns off the spinner started by onCreateView or by a refresh.
        svMatchPage!!.setRefreshing(false)
      }
    }.execute()
  }
  
  /**
   * Asks the online endpoint whether a live frame exists for this match. The answer sets the page
   * count and, on the first load only, creates the tabs.
   */
  private fun MatchOnlineDisplay(tok: String?)
  {
    object : AsyncTask<Int, Void, Void>()
    {
      protected override fun doInBackground(vararg params: Int?): Void?
      {
        val client = OkHttpClient.Builder().authenticator(object : Authenticator
        {
          // no retry on an authentication challenge
          override fun authenticate(route: Route?, response: Response): Request?
          {
            return null
          }
        }).build()
        // Online request: MATCHONLINE_API plus the match id, with the token under the literal
        // header name "Authorization". match_id must be non-null because of the !!.
        val request = Request.Builder().url(C.MATCHONLINE_API + match_id!!).addHeader("Authorization", tok!!).build()
        try
        {
          val response = client.newCall(request).execute()
          val jsonObj = JSONObject(response.body()!!.string())
          // Both keys are required. If either is missing, JSONException leaves frame, enable and
          // num_items_t as they were.
          frame = jsonObj.getString("frame")
          enable = jsonObj.getBoolean("enable")
          if (enable as Boolean)
          {
            num_items_t = 4
          }
          else
          {
            num_items_t = 3
          }
        }
        catch (e: IOException)
        {
          e.printStackTrace()
        }
        catch (e: JSONException)
        {
          e.printStackTrace()
        }
        return null
      }
      
      /**
       * Publishes the page count on the main thread. Hockey gets two pages whatever the online
       * answer was.
       */
      override fun onPostExecute(aVoid: Void?)
      {
        num_items = num_items_t
        if (isHockey as Boolean)
        {
          num_items = 2
        }
        // Tells the pager that getCount may have changed.
        mPagerAdapter!!.notifyDataSetChanged()
        // Tabs are created only on the first load. Refreshes rely on the tabs already in the tab
        // bar.
        if (refreshCount == 0)
        {
          addtab()
        }
      }
    }.execute()
  }
  
  /**
   * Adds one tab for each page index from 0 up to num_items - 1, using fixed labels. For example,
   * num_items 2 gives the "H2H" tab and the escaped label at index 1, and 4 adds "Онлайн" last.
   */
  internal fun addtab()
  {
    // The online task can finish after the fragment is detached; without this guard the string
    // resource lookup for index 2 would have no context.
    if (!isAdded)
    {
      return
    }
    for (i in 0 until num_items)
    {
      when (i)
      {
        0 -> tl!!.addTab(tl!!.newTab().setText("H2H"))
        1 -> tl!!.addTab(tl!!.newTab().setText("C\u0442\u0430\u0442"))
        2 -> tl!!.addTab(tl!!.newTab().setText(R.string.txtSquads))
        3 -> tl!!.addTab(tl!!.newTab().setText("Онлайн"))
      }
    }
  }
  
  /**
   * Adds the match menu, whose refresh item is handled below.
   */
  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?)
  {
    inflater!!.inflate(R.menu.match, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }
  
  /**
   * The refresh item does the same as pull-to-refresh: it raises refreshCount, starts both loads
   * and shows the spinner.
   */
  override fun onOptionsItemSelected(item: MenuItem?): Boolean
  {
    if (item!!.itemId == R.id.menu_refresh)
    {
      refreshCount += 1
      MatchOnlineDisplay(tok)
      matchDisplay(context, tok)
      svMatchPage!!.setRefreshing(true)
    }
    return super.onOptionsItemSelected(item)
  }
  
  /**
   * Creates the detail pages from the fragment's current lists and flags. One Bundle instance is
   * shared by every page it creates, so a later page's arguments also carry the keys put there for
   * earlier pages.
   */
  private inner class SlidePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
  {
    internal var bundle = Bundle()
    
    override fun getCount(): Int
    {
      // Reads num_items on every call, so the notifyDataSetChanged in MatchOnlineDisplay's
      // onPostExecute can change the page count.
      return num_items
    }
    
    /**
     * Position 0 builds Preview, 1 Statistic, 2 Squads, and any other position MatchOnline. Each
     * reads the fragment's values at the moment the page is created.
     */
    override fun getItem(position: Int): Fragment
    {
      when (position)
      {
        0 ->
        {
          val pr = Preview()
          Log.i(C.t, "case 0")
          bundle.putString("match_id", match_id)
          bundle.putBoolean("isPreviewPos", isPreviewPos)
          bundle.putSerializable("preview_position", pospreview_array)
          bundle.putBoolean("isMissingPlayers", isMissingPlayers)
          bundle.putSerializable("missing_player_home", missingplayer_home_array)
          bundle.putSerializable("missing_player_away", missingplayer_away_array)
          // The flags are passed with !!, which is why they are initialised to false.
          bundle.putBoolean("isHtoH", isHtoH!!)
          bundle.putSerializable("head_to_head_matches", hth_array)
          bundle.putBoolean("isLastMatches", isLastMatches)
          bundle.putSerializable("last_matches_home", home_lm_array)
          bundle.putSerializable("last_matches_away", away_lm_array)
          bundle.putBoolean("isBestPlayers", isBestPlayers)
          bundle.putSerializable("bp_home", bp_home_array)
          bundle.putSerializable("bp_away", bp_away_array)
          bundle.putString("ta_logo", ta_logo)
          bundle.putString("th_logo", th_logo)
          pr.arguments = bundle
          return pr
        }
        1 ->
        {
          val st = Statistic()
          Log.i(C.t, "case 1")
          bundle.putString("sports_name", sport_name)
          bundle.putBoolean("isGoals", isGoals!!)
          bundle.putBoolean("isCards", isCards!!)
          bundle.putBoolean("isStatistic", isStatistic!!)
          // The lists passed here are the fragment's own instances, which onPostExecute refills on
          // every load.
          bundle.putSerializable("goals_home", goalshome_array)
          bundle.putSerializable("goals_away", goalsaway_array)
          bundle.putSerializable("cards_home", cardshome_array)
          bundle.putSerializable("cards_away", cardsaway_array)
          bundle.putSerializable("statistic_digits", cd_digits)
          st.arguments = bundle
          return st
        }
        2 ->
        {
          val sq = Squads()
          Log.i(C.t, "case 2")
          bundle.putString("match_id", match_id)
          bundle.putSerializable("squadmainhome", shm_list)
          bundle.putSerializable("squadreservehome", shr_list)
          bundle.putSerializable("squadmainaway", sam_list)
          bundle.putSerializable("squadreserveaway", sar_list)
          bundle.putSerializable("subshome", subs_list1)
          bundle.putSerializable("subsaway", subs_list2)
          sq.arguments = bundle
          return sq
        }
        else ->
        {
          val mo = MatchOnline()
          Log.i(C.t, "case 3")
          // "online" carries frame, which is null when the online request failed.
          bundle.putString("online", frame)
          mo.arguments = bundle
          return mo
        }
      }
    }
  }
}
