/*
 * Shows one news post with its body, an attached match card, related clubs and players, and the
 * post's comment thread, and lets a logged-in user post comments and replies. onCreateView reads
 * the post id and type from the arguments, binds views and empty lists to their adapters, then
 * starts background loads for the body, the match check (skipped for user blogs) and the comments.
 * Each AsyncTask parses off the main thread and changes the adapters' lists only in onPostExecute,
 * while Volley listeners for match, club, player and comment-post answers update lists and
 * adapters directly. Comments are built twice, in server order and reversed, and the popup menu
 * switches which list the comment adapter shows, saving the choice in shared preferences. A
 * successful post clears both comment lists and loads them again.
 */
package quavatec.sportarena.news_inside

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import quavatec.sportarena.AuthorPage
import quavatec.sportarena.C
import quavatec.sportarena.LauncherFragment
import quavatec.sportarena.R
import quavatec.sportarena.StringChange
import quavatec.sportarena.TimeFormat
import quavatec.sportarena.WrapLM
import quavatec.sportarena.firebase.FAnalytics
import quavatec.sportarena.login_register.Authentication
import quavatec.sportarena.login_register.SessionHandler
import quavatec.sportarena.login_register.Validate
import quavatec.sportarena.match_screen.MatchPage
import quavatec.sportarena.requests.AddCommentRequest
import quavatec.sportarena.requests.ClubsRequest
import quavatec.sportarena.requests.MatchPageRequest
import quavatec.sportarena.requests.PlayersRequest
import quavatec.sportarena.results_screen.MatchesData
import quavatec.sportarena.sqlite.CatDefinition

import com.android.volley.Response
import com.android.volley.toolbox.Volley

import java.io.IOException
import java.text.ParseException
import java.util.Timer
import java.util.TimerTask

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the comment adapter's reply listener (onItemClick) and the comment sort popup's
 * listener (onMenuItemClick).
 */
class NewsBody : Fragment(), View.OnClickListener, PopupMenu.OnMenuItemClickListener, OnItemClickListener {

    internal var rvMatchNews: RecyclerView? = null
    private var session: SessionHandler? = null
    private var client: OkHttpClient? = null
    /**
     * Set to 1000 once the post turns out to be an online match page; onCreateView then pops the
     * back stack instead of building the view again.
     */
    private var status1: Int = 0
    private var newsImg: String? = null
    private var titlephoto: String? = null
    private var section: String? = null
    private var time: String? = null
    private var url = ""
    /**
     * Last comment array parsed by comments(); null until a load has parsed an answer, which
     * onPostExecute uses to leave the comment views untouched.
     */
    private var jsonResponse: JSONArray? = null
    private var matchNewsRelative: String? = null
    private var match_id: String? = null
    /**
     * Aggregated score as text, or "empty" when the match has no scores or no aggregated value.
     */
    private var aggr: String? = null
    private var penH: Int = 0
    private var penA: Int = 0
    /**
     * Penalty tally as "home:away", or "empty" when both counts are 0.
     */
    private var penalty: String? = null
    private var matchResOt: String? = null
    /**
     * Counters above zero mean moreNews found clubs or players, which makes the clubs and players
     * section visible.
     */
    private var clubLists: Int = 0
    private var playerLists: Int = 0
    private var bodyItems: ArrayList<NewsBodyData>? = null
    private var moreNewsItems: ArrayList<MoreNewsData>? = null
    private var clubsPlayers: ArrayList<ClubsData>? = null
    private var matchArray: ArrayList<MatchesData>? = null
    private var matchPreviewArray: ArrayList<MatchPreviewData>? = null
    /**
     * Comments in the order the server returns them; commentArrayOld holds the same comments
     * reversed. The comment adapter is bound to one of the two.
     */
    private var commentArrayNew: ArrayList<NewsCommentsData>? = null
    private var commentArrayOld: ArrayList<NewsCommentsData>? = null
    private var adapterHeart: NewsBodyAdapter? = null
    private var adapterMatch: MatchReportAdapter? = null
    private var adapterMatchPreview: MatchPreviewAdapter? = null
    private var adapterMn: MoreNewsAdapter? = null
    private var adapterClubs: ClubsAdapter? = null
    private var isOverTime: Boolean = false
    private var isPenalty: Boolean = false
    private var idNews: String? = null
    private var title2: String? = null

    private var layoutAnswerToWhom: LinearLayout? = null
    private var btnAddCommentButton: Button? = null
    private var txtNumberComments: TextView? = null
    private var txtAnswerToWhom: TextView? = null
    private var etAddCommentField: EditText? = null
    private var layoutCommentButton: LinearLayout? = null
    private var layoutAddComment: LinearLayout? = null
    /**
     * Id of the comment being answered, or 0 for a top-level comment; 0 matches the "0" parent
     * that comm treats as having no parent.
     */
    private var commentToAnswer: Int = 0
    private var postType: String? = null
    private var commentAdapter: NewsCommentsAdapter? = null
    private var layoutComments: RelativeLayout? = null
    private var layoutMoreNews: RelativeLayout? = null
    private var layoutClubsPlayers: RelativeLayout? = null
    private var scores: JSONObject? = null
    private var bCommentWrite: TextView? = null
    private var isComments: Boolean = false
    private var scrollNewsBody: ScrollView? = null
    private var noComments: View? = null
    private var layoutAuthor: RelativeLayout? = null
    private var authorName: TextView? = null
    /**
     * Set by newsDisplay when one of the post's tags equals C.creativeid or C.widgetid; only then
     * does the author row stay visible.
     */
    private var isAuthorTable: Boolean? = false
    private var author_id: String? = null
    private var author_name: String? = null
    private var panelCommentButtons: FrameLayout? = null
    private var panelCommentButtonsSub: LinearLayout? = null
    private var imgCommentsPopup: ImageView? = null
    private val CURRENT_COMMENT_SORT = "currentCommentSorting"
    private var sPref: SharedPreferences? = null
    /**
     * Comment count from the last load; when it is 1, comm puts the single comment in both lists.
     */
    private var cmt: Int = 0
    /**
     * Becomes 1 after the single-comment case has filled both lists, which blocks the second
     * sorting pass from adding it again; addComment resets it before reloading.
     */
    private var cmr: Int = 0

    /**
     * Replaced in onCreateView by the user-blog address or by C.POST_API plus the post id with
     * embedded data.
     */
    private var API: String? = C.POST_API

    /**
     * Called from the comment adapter: shows a notice naming the user being answered, opens the
     * input and stores the parent id, which addComment sends. A non-numeric id makes parseInt
     * throw NumberFormatException.
     */
    override fun onItemClick(idParentComment: String, userNameForAnswer: String) {
        layoutAnswerToWhom!!.visibility = View.VISIBLE
        txtAnswerToWhom!!.text = "Вы отвечаете юзеру $userNameForAnswer"
        jumpToWriteComment()
        this.commentToAnswer = Integer.parseInt(idParentComment)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Writing needs a logged-in session; otherwise a toast is shown and the Authentication
            // screen is opened.
            R.id.bWriteComment -> if (session!!.isLoggedIn) {
                jumpToWriteComment()
            } else {
                Toast.makeText(context!!, "Войдите в свою учетную запись", Toast.LENGTH_LONG).show()
                LauncherFragment.fml("", context!!, "", Authentication::class.java)
            }
            R.id.btnAddCommentButton -> {
                val validate = Validate(context!!)
                val comment = etAddCommentField!!.text.toString()
                // The comment is sent only if Validate accepts the text; Validate receives the
                // field, so it can mark the field itself.
                if (validate.comment(comment, etAddCommentField!!)) {
                    addComment(context!!)
                }
            }
            R.id.layoutAuthor -> LauncherFragment.fml3("author_id", "author_name", "author_photo", context!!, author_id, author_name, photo, AuthorPage::class.java)
            // Removing the reply notice turns the next comment back into a top-level one.
            R.id.viewAnswerToWhomRemove -> {
                layoutAnswerToWhom!!.visibility = View.GONE
                commentToAnswer = 0
            }
        }
    }

    private var photo: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.newsbody, container, false)


        session = SessionHandler(context!!)
        // After an online match was opened from this post, returning here leaves the fragment
        // instead of showing the post.
        if (status1 == 1000) {
            fragmentManager!!.popBackStack()
        } else {
            val args = arguments
            idNews = args!!.getString("news_id")

            val title = args!!.getString("title")

            postType = args!!.getString("posttype")
            // User blogs use a different endpoint and carry no embedded media or author, which
            // newsDisplay and onPostExecute check via postType.
            API = if (postType == "userblogs") {
                "https://newsportal.example/wp-api/wp/v2/userblogs/" + idNews
            } else {
                C.POST_API + idNews + "?_embed"
            }

            // The lists must exist before the tasks below start, since their results are added
            // to them.
            matchArray = ArrayList()
            matchPreviewArray = ArrayList()
            bodyItems = ArrayList()
            moreNewsItems = ArrayList()
            clubsPlayers = ArrayList()
            commentArrayNew = ArrayList()
            commentArrayOld = ArrayList()
            // View shown in the comment button panel when the post has no comments; addComment
            // swaps it back for the sorting panel after the first post.
            noComments = layoutInflater.inflate(R.layout.nocomments, null, false)
            scrollNewsBody = rootView.findViewById(R.id.scrollNewsBody)
            layoutComments = rootView.findViewById(R.id.layout_comments)
            layoutAnswerToWhom = rootView.findViewById(R.id.layoutAnswerToWhom)
            txtAnswerToWhom = rootView.findViewById(R.id.txtAnswerToWhom)
            viewAnswerToWhomRemove = rootView.findViewById(R.id.viewAnswerToWhomRemove)
            viewAnswerToWhomRemove!!.setOnClickListener(this)
            layoutComments!!.visibility = View.GONE
            txtNumberComments = rootView.findViewById(R.id.txtNumberComments)
            imgCommentsPopup = rootView.findViewById(R.id.imgCommentPopup)
            layoutAddComment = rootView.findViewById(R.id.layoutAddComment)
            layoutAddComment!!.visibility = View.GONE
            etAddCommentField = rootView.findViewById(R.id.etAddCommentField)
            layoutCommentButton = rootView.findViewById(R.id.layoutCommentButton)
            btnAddCommentButton = rootView.findViewById(R.id.btnAddCommentButton)

            val rvHeart = rootView.findViewById<RecyclerView>(R.id.newsbody_heart)
            // Nested scrolling is turned off on every list because they all sit inside one
            // ScrollView, which does the scrolling.
            rvHeart.isNestedScrollingEnabled = false
            val rvMoreNews = rootView.findViewById<RecyclerView>(R.id.morenews)
            rvMoreNews.isNestedScrollingEnabled = false
            val rvClubsPlayers = rootView.findViewById<RecyclerView>(R.id.clubsplayers)
            rvClubsPlayers.isNestedScrollingEnabled = false
            rvMatchNews = rootView.findViewById(R.id.rv_match_news)
            rvMatchNews!!.isNestedScrollingEnabled = false
            rvComments = rootView.findViewById(R.id.rv_comments)
            rvComments!!.isNestedScrollingEnabled = false
            layoutAuthor = rootView.findViewById(R.id.layoutAuthor)
            authorName = rootView.findViewById(R.id.authorName2)
            layoutMoreNews = rootView.findViewById(R.id.layout_morenews)
            layoutClubsPlayers = rootView.findViewById(R.id.layout_clubsplayers)
            bCommentWrite = rootView.findViewById(R.id.bWriteComment)
            panelCommentButtons = rootView.findViewById(R.id.frameCommentsSorting)
            panelCommentButtonsSub = rootView.findViewById(R.id.layoutCommentsSorting)
            bCommentWrite!!.setOnClickListener(this)
            layoutAuthor!!.setOnClickListener(this)
            imgCommentsPopup!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    showPopup(view)
                }
            })
            btnAddCommentButton!!.setOnClickListener(this)

            setHasOptionsMenu(true)

            // Only regular posts can have a linked match; the match check may add a report or
            // preview card, or leave for a live match page.
            if (postType != "userblogs") {
                addMatchCheck(context, idNews)
            }
            newsDisplay(context, idNews, title, API!!)

            comments(context!!, idNews)

            rvMatchNews!!.layoutManager = WrapLM(activity!!)
            rvComments!!.layoutManager = WrapLM(activity!!)
            // Any saved value other than "sort_new" selects the reversed list.
            if (loadCurrentCommentSorting() == "sort_new") {
                commentAdapter = NewsCommentsAdapter(activity!!, commentArrayNew!!, this)
            } else {
                commentAdapter = NewsCommentsAdapter(activity!!, commentArrayOld!!, this)
            }
            rvComments!!.adapter = commentAdapter
            rvHeart.layoutManager = WrapLM(activity!!)
            adapterHeart = NewsBodyAdapter(activity!!, bodyItems!!)
            rvHeart.adapter = adapterHeart
            rvMoreNews.layoutManager = WrapLM(activity!!)
            adapterMn = MoreNewsAdapter(activity!!, moreNewsItems!!)
            rvMoreNews.adapter = adapterMn
            rvMoreNews.layoutManager = WrapLM(activity!!)
            adapterMn = MoreNewsAdapter(activity!!, moreNewsItems!!)
            rvMoreNews.adapter = adapterMn
            // Clubs and players share one list, shown in a grid with two columns.
            rvClubsPlayers.layoutManager = GridLayoutManager(activity, 2)
            adapterClubs = ClubsAdapter(getActivity()!!, clubsPlayers!!)
            rvClubsPlayers.adapter = adapterClubs
        }
        return rootView
    }


    /**
     * Loads the post on a background thread, fills the shared fields used by the body item and the
     * author row, and on the main thread adds at most one NewsBodyData to bodyItems.
     */
    private fun newsDisplay(ctx: Context?, id_news: String?, title: String?, api: String) {
        FAnalytics.countTexts(ctx!!, id_news!!, title!!, "News/text")
        object : AsyncTask<Int, Void, Void>() {
            // The body is kept here and handed to the adapter's list on the main thread.
            val page = ArrayList<NewsBodyData>()

            override fun doInBackground(vararg params: Int?): Void? {
                // Each task builds its own OkHttpClient into the shared client field before using
                // it.
                clientAuth()
                var request: Request = Request.Builder()
                        .url(api)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    val jsonData = response.body()!!.string()

                    val Jobject = JSONObject(jsonData)
                    val jsonTitle = Jobject.getJSONObject("title")
                    val excerptResponse = Jobject.getJSONObject("excerpt")
                    val contentResponse = Jobject.getJSONObject("content")

                    // Featured media and author come from the "_embedded" section, which is read
                    // only for regular posts.
                    if (postType != "userblogs") {
                        val embedded = Jobject.getJSONObject("_embedded")
                        // A post without featured media has no "wp:featuredmedia"; like missing
                        // media_details, it gives an empty image URL and caption rather than a
                        // failure.
                        val img = if (embedded.isNull("wp:featuredmedia")) null else embedded.getJSONArray("wp:featuredmedia").getJSONObject(0)
                        if (img != null && !img.isNull("media_details")) {
                            val media_details = img.getJSONObject("media_details")
                            val sizes = media_details.getJSONObject("sizes")
                            val featuredphoto = sizes.getJSONObject("full")
                            val caption = img.getJSONObject("caption")
                            newsImg = featuredphoto.getString("source_url")
                            titlephoto = caption.getString("rendered")
                        } else {
                            newsImg = ""
                            titlephoto = ""
                        }

                        val jsonAuthor = embedded.getJSONArray("author")
                        val authorObject = jsonAuthor.getJSONObject(0)
                        author_id = authorObject.getString("id")
                        author_name = authorObject.getString("name")
                    }
                    // Only the first category id is used, to look up the section name shown with
                    // the post.
                    val jsonCat = Jobject.getJSONArray("categories")
                    isAuthorTable = false
                    val jsonTags = Jobject.getJSONArray("tags")
                    // Any matching tag, at any position, turns the author row on; the flag was
                    // reset to false just above.
                    if (jsonTags != null) {
                        var tagIndex = 0
                        val len = jsonTags.length()
                        while (tagIndex < len) {
                            val creative = jsonTags.getString(tagIndex)
                            if (creative == C.creativeid.toString() || creative == C.widgetid.toString()) {
                                isAuthorTable = true
                            }
                            tagIndex++
                        }
                    }
                    val jsonDtime = Jobject.getString("date")
                    time = TimeFormat.timeNewsBody(ctx, jsonDtime)

                    val jsonCatid = jsonCat.getString(0)
                    section = CatDefinition.CategRecord(ctx, jsonCatid)
                    title2 = jsonTitle.getString("rendered")
                    val jsonExcerpt = excerptResponse.getString("rendered")

                    // The page's body background and text colour come from the app's colours as
                    // six hex digits, so the HTML matches the theme.
                    var backgrcolor = properColorCode(ctx, R.color.colorBackground)
                    var textcolor = properColorCode(ctx, R.color.colorTextTitle)
                    val jsonContent = contentResponse.getString("rendered")
                    var string = StringChange.publishView(StringChange.text(jsonContent))
                    // The style prefix also scales images and figures to at most the view's width,
                    // keeping their aspect ratio.
                    string = "<style>body{background-color: #" + backgrcolor + "; color: #" + textcolor + ";}img{display: inline; height: auto; max-width: 100%;}" + "figure{margin-left: 0px; height: auto; max-width: 100%;}</style>" + string

                    url = Jobject.getString("link")

                    Log.i(C.t, "section: $section")
                    Log.i(C.t, "time: $time")
                    Log.i(C.t, "text: $string")

                    // A missing section name is shown as an empty string; an IOException or
                    // JSONException before this point leaves page empty, so nothing is added.
                    val newsBData = NewsBodyData(title2!!, time!!, section ?: "", newsImg, titlephoto, jsonExcerpt, string, url)
                    page.add(newsBData)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                if (postType != "userblogs") {
                    // The author row is hidden unless a creative or widget tag was found; the
                    // author name is set either way.
                    if (!isAuthorTable!!) {
                        layoutAuthor!!.visibility = View.GONE
                    }
                    authorName!!.text = author_name
                }
                bodyItems!!.addAll(page)
                adapterHeart!!.notifyDataSetChanged()
            }
        }.execute()
    }


    /*match check if present on news content*/
    private fun addMatchCheck(ctx: Context?, news_id: String?) {
        // Asks the server whether the post is linked to a match and what kind of link it is.
        object : AsyncTask<Int, Void, Void>() {
            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                var request: Request = Request.Builder()
                        .url(C.MATCH_CHECK_API + news_id)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    val jsonData = response.body()!!.string()

                    val Jobject = JSONObject(jsonData)
                    // When the request fails both fields stay null, so none of the branches in
                    // onPostExecute match.
                    match_id = Jobject.getString("match")
                    matchNewsRelative = Jobject.getString("type")
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // A "report" or "preview" link puts the matching adapter on rvMatchNews before
                // addMatch fetches the data for it, so addMatch's listener finds its adapter
                // already set.
                if (match_id != "" && matchNewsRelative == "report") {
                    adapterMatch = MatchReportAdapter(activity, matchArray)
                    rvMatchNews!!.adapter = adapterMatch
                    addMatch(ctx, "report", match_id!!)
                } else if (match_id != "" && matchNewsRelative == "preview") {
                    adapterMatchPreview = MatchPreviewAdapter(activity, matchPreviewArray)
                    rvMatchNews!!.adapter = adapterMatchPreview
                    addMatch(ctx, "preview", match_id!!)
                } else if (match_id != "" && matchNewsRelative == "online") {
                    // An "online" link marks the fragment and opens MatchPage directly, and the
                    // post view is not used again.
                    status1 = 1000
                    LauncherFragment.fml("match_id", ctx!!, match_id!!, MatchPage::class.java)
                }
            }
        }.execute()
    }


    /**
     * Fetches one match with Volley and adds it as a report item (score, aggregate, penalties,
     * overtime) or a preview item (date, tournament and round) depending on type; a JSON or date
     * parse error adds nothing.
     */
    private fun addMatch(ctx: Context?, type: String, match_id: String) {
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val match = jsonResponse.getJSONObject("match")

                val jsonSportName = match.getString("sport_name")
                val jsonScoreData = match.getString("ft_value")
                var jsonCurScore = match.getString("ap_value")
                val jsonMatchTime = match.getString("status")
                val jsonPlayTime = match.getString("date_of_match")
                val matchDate = TimeFormat.timeRadarSimple(jsonPlayTime)
                val jsonWinner = match.getString("winner")
                val round = match.getString("round_name")
                var roundLower = round.toLowerCase()
                var tournamentRound = match.getString("tournament_name")
                // Round name is lowercased and joined after the tournament name, e.g. "Cup" and
                // "Final" give "Cup. final".
                tournamentRound = "$tournamentRound. $roundLower"

                if (!match.isNull("scores")) {
                    scores = match.getJSONObject("scores")
                    if (!scores!!.isNull("aggregated")) {
                        aggr = scores!!.getString("aggregated")
                    } else {
                        aggr = "empty"
                    }

                } else {
                    aggr = "empty"
                }

                // Counts entries in the home ("th") and away ("ta") goal lists whose "t" field is
                // "-1"; e.g. two such home entries and one away entry give "2:1".
                penH = 0
                penA = 0
                if (!match.isNull("goals")) {
                    val goals1 = match.getJSONObject("goals")
                    if (!goals1.isNull("th")) {
                        val th = goals1.getJSONArray("th")
                        var n = 0
                        val count = th.length()
                        while (n < count) {
                            val goal_0 = th.getJSONObject(n)
                            val GoalsHomeType = goal_0.getString("t")
                            if (GoalsHomeType == "-1") {
                                penH++
                            }
                            n++
                        }
                    }
                    if (!goals1.isNull("ta")) {
                        val ta = goals1.getJSONArray("ta")
                        var n = 0
                        val count = ta.length()
                        while (n < count) {
                            val goal_1 = ta.getJSONObject(n)
                            val GoalsAwayType = goal_1.getString("t")
                            if (GoalsAwayType == "-1") {
                                penA++
                            }
                            n++
                        }
                    }
                }

                penalty = "$penH:$penA"
                // "empty" is the marker passed on to MatchesData when there is nothing to show.
                if (penalty == "0:0") penalty = "empty"


                // An overtime value replaces the ap_value score and sets isOverTime; without one,
                // matchResOt is cleared so an earlier match leaves nothing behind.
                if (!match.isNull("ot_value")) {
                    matchResOt = match.getString("ot_value")
                    jsonCurScore = matchResOt!!
                    isOverTime = true
                } else {
                    matchResOt = null
                    isOverTime = false
                }
                // getString gives the text "null" for a JSON null, so a null score (with no
                // overtime) falls back to ft_value.
                if ((jsonCurScore == "null")) jsonCurScore = jsonScoreData

                val home = match.getJSONObject("team_home")
                val jsonHomeTeam = home.getString("short_name")
                val jsonHomeLogo = home.getString("logo_big")

                val away = match.getJSONObject("team_away")
                val jsonAwayTeam = away.getString("short_name")
                val jsonAwayLogo = away.getString("logo_big")
                if(type == "report"){
                    val match_tours_data = MatchesData(match_id, matchDate, jsonCurScore, matchResOt, jsonHomeTeam, jsonAwayTeam, jsonMatchTime, 0, jsonHomeLogo, jsonAwayLogo, "empty", "empty", jsonWinner, aggr, penalty, jsonSportName, isOverTime, isPenalty)

                    matchArray!!.add(match_tours_data)
                    adapterMatch!!.notifyDataSetChanged()
                    // The list is hidden until at least one match item has been added.
                    if (!matchArray!!.isEmpty()) {
                        rvMatchNews!!.visibility = View.VISIBLE
                    }
                }else if(type == "preview"){
                    val match_tours_data = MatchPreviewData(match_id, matchDate, tournamentRound, jsonHomeTeam, jsonAwayTeam, jsonHomeLogo, jsonAwayLogo, jsonSportName)

                    matchPreviewArray!!.add(match_tours_data)
                    adapterMatchPreview!!.notifyDataSetChanged()
                    if (!matchPreviewArray!!.isEmpty()) {
                        rvMatchNews!!.visibility = View.VISIBLE
                    }
                }


            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        val matchRequest = MatchPageRequest(match_id, responseListener, ctx!!)
        Volley.newRequestQueue(ctx).add(matchRequest)
    }

    /**
     * Loads related news and the ids of related clubs and players; club and player details are
     * then requested one by one from the background thread.
     */
    private fun moreNews(id_news: String, ctx: Context) {
        object : AsyncTask<Int, Void, Void>() {
            // Items are gathered here and handed to the adapter's list on the main thread.
            val page = ArrayList<MoreNewsData>()

            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                var request: Request = Request.Builder()
                        .url(C.MORENEWS_API + id_news)
                        .build()
                try {
                    val response = client!!.newCall(request).execute()
                    val jsonData = response.body()!!.string()

                    val jsonObject = JSONObject(jsonData)
                    val res = jsonObject.getJSONArray("news")
                    val result = res.getJSONArray(0)
                    val n = result.length()
                    for (i in 0 until n) {
                        val news = result.getJSONObject(i)
                        val mn_id = news.getString("ID")
                        val mn_title = news.getString("title")
                        val mn_dtimeraw = news.getString("datetime")
                        val mn_timeagocat = news.getJSONArray("category").getJSONObject(0).getString("name")
                        val rel_me = MoreNewsData(mn_id, mn_title, mn_timeagocat, mn_dtimeraw)
                        page.add(rel_me)
                    }
                    moreNewsItems!!.isEmpty()

                    val clubs = jsonObject.getJSONArray("clubs")
                    val clubs_0 = clubs.toString()
                    // A clubs array whose text form is a single empty string means there are no
                    // clubs; otherwise the ids are in the first inner array.
                    if (clubs_0 != "[\"\"]") {
                        val res2 = clubs.getJSONArray(0)
                        clubLists++
                        for (i in 0 until res2.length()) {
                            val clubs_i = res2.getString(i)
                            // Each id gets its own Volley request; answers come back in any order
                            // and are appended to the shared grid list as they arrive.
                            addClubs(ctx, clubs_i)
                        }
                    }

                    val players = jsonObject.getJSONArray("players")
                    val players_0 = players.toString()
                    if (players_0 != "[\"\"]") {
                        val res3 = players.getJSONArray(0)
                        playerLists++
                        for (i in 0 until res3.length()) {
                            val players_i = res3.getString(i)
                            addPlayers(ctx, players_i)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            /**
             * Related news goes into the adapter list here on the main thread; the clubs and
             * players section shows if either kind of list was found.
             */
            override fun onPostExecute(aVoid: Void?) {
                moreNewsItems!!.addAll(page)
                adapterMn!!.notifyDataSetChanged()
                if (clubLists != 0 || playerLists != 0) {
                    layoutClubsPlayers!!.visibility = View.VISIBLE
                }
            }
        }.execute()
    }

    /**
     * Adds one club to the grid list, tagged "type_club" so the adapter can tell it from a player.
     */
    private fun addClubs(ctx: Context?, club_id: String) {
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val clubs_name = jsonResponse.getString("name")
                val clubs_rawlogo = jsonResponse.getString("logo_medium")


                val rel_clubs = ClubsData(club_id, clubs_name, clubs_rawlogo, "type_club")
                clubsPlayers!!.add(rel_clubs)

                adapterClubs!!.notifyDataSetChanged()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val clubsRequest = ClubsRequest(club_id, responseListener, ctx!!)
        Volley.newRequestQueue(ctx).add(clubsRequest)
    }

    /**
     * Adds one player to the grid list, tagged "type_player"; players and clubs appear in the
     * order their answers arrive.
     */
    private fun addPlayers(ctx: Context?, player_id: String) {
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val players_name = jsonResponse.getString("name")
                val players_rawlogo = jsonResponse.getString("photo_medium")

                val rel_players = ClubsData(player_id, players_name, players_rawlogo, "type_player")
                clubsPlayers!!.add(rel_players)

                adapterClubs!!.notifyDataSetChanged()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val playersRequest = PlayersRequest(player_id, responseListener, ctx!!)
        Volley.newRequestQueue(ctx).add(playersRequest)
    }

    /**
     * Loads all comments of the post into jsonResponse and cmt, then builds both sorted lists on
     * the main thread.
     */
    private fun comments(ctx: Context, news_id: String?) {
        object : AsyncTask<Int, Void, Void>() {
            override fun doInBackground(vararg params: Int?): Void? {
                clientAuth()
                val request: Request
                request = Request.Builder().url("https://newsportal.example/wp-api/getcommentfornews/$news_id").build()
                try {
                    val response = client!!.newCall(request).execute()
                    val jsonString = response.body()!!.string()
                    this@NewsBody.jsonResponse = JSONArray(jsonString)
                    cmt = this@NewsBody.jsonResponse!!.length()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                // No answer, or one that is not an array: the comments stay as they were.
                if (jsonResponse == null) return
                // isNull(0) is true for an empty array, so no comments shows "(0)" and replaces
                // the sorting panel with the no-comments view.
                if (jsonResponse!!.isNull(0)) {
                    txtNumberComments!!.text = "(0)"
                    panelCommentButtons!!.removeAllViews()
                    panelCommentButtons!!.addView(noComments)
                    isComments = false
                } else {
                    txtNumberComments!!.text = "(" + jsonResponse!!.length() + ")"
                    // First pass fills commentArrayNew in server order, second pass fills
                    // commentArrayOld in reverse; e.g. three comments give indices 0,1,2 and then
                    // 2,1,0.
                    commentSorting(ctx, jsonResponse!!, 0, jsonResponse!!.length())
                    commentSorting(ctx, jsonResponse!!, jsonResponse!!.length(), 0)
                    isComments = true
                }
                commentAdapter!!.notifyDataSetChanged()
                layoutComments!!.visibility = View.VISIBLE
            }
        }.execute()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.news, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item!!.itemId) {
            // Shares the post link as plain text; url stays empty until newsDisplay has parsed the
            // post, so sharing earlier sends empty text.
            R.id.menu_item_share -> {
                val sendintent = Intent()
                sendintent.action = Intent.ACTION_SEND
                sendintent.type = "text/plain"
                sendintent.putExtra(Intent.EXTRA_TEXT, url)
                startActivity(Intent.createChooser(sendintent, resources.getString(R.string.Sharing)))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Avatar paths containing "profile-photo" (any case) are relative, so the site's base address
     * is put in front; other values are returned unchanged.
     */
    private fun avatarRightLink(avatar: String): String {
        val av = avatar.toLowerCase()
        var avres = avatar
        if (av.contains("profile-photo")) {
            avres = "https://newsportal.example$avatar"
        }

        return avres
    }

    /**
     * With x == 0 it walks indices 0 until y and passes mode 0, which adds to commentArrayNew;
     * otherwise it walks from x-1 down to y and passes x-1, which adds to commentArrayOld unless
     * x-1 is 0.
     */
    private fun commentSorting(ctx: Context, jsonResponse: JSONArray, x: Int, y: Int) {
        val xx = x - 1
        var i: Int
        Log.i(C.t, "xx = $x")
        if (x == 0) {
            i = x
            while (i < y) {
                comm(ctx, jsonResponse, i, x)
                i++
            }
        } else {
            i = xx
            while (i >= y) {
                comm(ctx, jsonResponse, i, xx)
                i--
            }
        }
    }

    /**
     * Turns comment i into NewsCommentsData, with its parent's author and text when it is a reply,
     * and adds it to the list chosen by x.
     */
    private fun comm(ctx: Context, jsonResponse: JSONArray, i: Int, x: Int) {
        val jsonObject = jsonResponse.getJSONObject(i)
        val id = jsonObject.getString("comment_id")
        val likeInt = jsonObject.getInt("likes")
        val dislikeInt = jsonObject.getInt("dislikes")
        // Rating is likes minus dislikes with an explicit sign, e.g. 5 and 2 give "+3", 1 and 4
        // give "-3", equal counts give "0".
        var rating = likeInt - dislikeInt
        var ratingText = ""
        if (rating == 0) {
            ratingText = "0"
        } else if (rating > 0) {
            ratingText = "+$rating"
        } else {
            ratingText = "-${-rating}"
        }
        val ava = jsonObject.getString("photo")
        val avatar = this.avatarRightLink(ava)
        val nic = jsonObject.getString("nic")
        val dtime = jsonObject.getString("date")
        val dtimecmnt = TimeFormat.timeComments(ctx, dtime)
        val comment = jsonObject.getString("comment")
        val parent = jsonObject.getString("parent")
        var parentAuthor = ""
        var parentComment = ""
        // The parent is found by scanning every comment; if several share the id the last one
        // wins, and a parent that is absent leaves both strings empty.
        if (parent != "0") {
            for (i1 in 0 until jsonResponse.length()) {
                val jsonParent = jsonResponse.getJSONObject(i1)
                val id2 = jsonParent.getString("comment_id")
                if (parent == id2) {
                    parentAuthor = jsonParent.getString("nic")
                    parentComment = jsonParent.getString("comment")
                }
            }

        }
        val commentsData = NewsCommentsData(id, ratingText, avatar, nic, dtimecmnt, comment, parentAuthor, parentComment)

        // With exactly one comment the second pass would also pass mode 0 (x-1 = 0) and add to the
        // new list again, so the comment goes into both lists once and cmr stops further adds.
        if (cmt == 1 && cmr == 0) {
            cmr++
            commentArrayNew!!.add(commentsData)
            commentArrayOld!!.add(commentsData)
        } else if (cmr == 0) {
            if (x == 0) {
                commentArrayNew!!.add(commentsData)
            } else {
                commentArrayOld!!.add(commentsData)
            }
        }

    }

    /**
     * The choice is kept in a private preferences file, so it also applies to other posts opened
     * later.
     */
    private fun saveCurrentCommentSorting(sorting: String) {
        sPref = activity!!.getSharedPreferences("userCommentSorting", Context.MODE_PRIVATE)
        val ed: SharedPreferences.Editor = sPref!!.edit()
        ed.putString(CURRENT_COMMENT_SORT, sorting)
        ed.apply()
    }

    private fun loadCurrentCommentSorting(): String? {
        sPref = activity!!.getSharedPreferences("userCommentSorting", Context.MODE_PRIVATE)
        // Defaults to "sort_new" when nothing has been saved yet.
        return sPref!!.getString(CURRENT_COMMENT_SORT, "sort_new")

    }

    private fun clientAuth() {
        // OkHttp calls this when the server answers 401; a request that already carried an
        // Authorization header returns null so it is not retried endlessly.
        val auth = Authenticator { route, response ->
            if (response!!.request().header("Authorization") != null) {
                return@Authenticator null // Give up, we've already failed to authenticate.
            }

            val credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD")
            response.request().newBuilder()
                    .header("Authorization", credential)
                    .build()
        }

        // A new client is built on every call and stored in the shared field that the tasks read
        // right after.
        client = OkHttpClient.Builder()
                .authenticator(auth)
                .build()
    }

    //Popup Comment
    private fun showPopup(v: View) {
        // Offers the two comment orders; the choice is handled in onMenuItemClick.
        val popup = PopupMenu(context, v)
        popup.setOnMenuItemClickListener(this)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.comments_popup, popup.menu)
        popup.show()
    }

    private fun addComment(ctx: Context) {
        // The user is read again here, so a login made after the view was created is used. A
        // session that has expired meanwhile sends nothing.
        session = SessionHandler(context!!)
        val user = session!!.userDetails ?: return
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonResponse = JSONObject(response)
                val status = jsonResponse.getInt("status")
                // Status 0 is success: the field is cleared, both lists are emptied and cmr reset,
                // and comments are loaded again; any other status or a parse error shows the same
                // error toast.
                if (status == 0) {
                    etAddCommentField!!.setText("")
                    commentArrayNew!!.clear()
                    commentArrayOld!!.clear()
                    cmr = 0
                    comments(context!!, idNews)
                    // If the post had no comments before, the no-comments view is swapped back for
                    // the sorting panel.
                    if (!isComments) {
                        panelCommentButtons!!.removeView(noComments)
                        panelCommentButtons!!.addView(panelCommentButtonsSub)
                    }
                    // This refresh runs before comments() has finished, so the list shows empty
                    // until the reload notifies again.
                    commentAdapter!!.notifyDataSetChanged()
                } else if (status == 1) {
                    Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(ctx, getString(R.string.unknowError), Toast.LENGTH_SHORT).show()
            }
        }
        // The request carries the user's id and token, the post id, the parent id (0 for top
        // level) and the text.
        val user_id = user.getId()!!
        val token = user.getToken()!!
        val newsId = idNews!!
        val answerTo = commentToAnswer.toString()
        val comment = etAddCommentField!!.text.toString()
        val matchRequest = AddCommentRequest(user_id, token, newsId, answerTo, comment, responseListener)
        Volley.newRequestQueue(ctx).add(matchRequest)
    }

    /**
     * Each choice creates a new adapter on the chosen list and saves the choice; only the two
     * known items return true.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        var done = false
        when {
            item!!.itemId == R.id.item1 -> {
                commentAdapter = NewsCommentsAdapter(activity!!, commentArrayNew!!, this)
                saveCurrentCommentSorting("sort_new")
                rvComments!!.adapter = commentAdapter
                commentAdapter!!.notifyDataSetChanged()
                done = true
            }
            item.itemId == R.id.item2 -> {
                commentAdapter = NewsCommentsAdapter(activity!!, commentArrayOld!!, this)
                saveCurrentCommentSorting("sort_old")
                rvComments!!.adapter = commentAdapter
                commentAdapter!!.notifyDataSetChanged()
                done = true
            }
        }
        return done
    }

    private var viewAnswerToWhomRemove: View? = null
    private var rvComments: RecyclerView? = null

    /**
     * Swaps the write button for the input, focuses it and scrolls the page to the bottom so the
     * input is in view.
     */
    private fun jumpToWriteComment() {
        layoutCommentButton!!.visibility = View.GONE
        layoutAddComment!!.visibility = View.VISIBLE
        etAddCommentField!!.requestFocus()
        val timer = Timer("SettingUp", false)
        // The timer runs on its own thread, so the scroll is posted to the view's UI thread; the
        // 300 ms delay gives the newly shown input time to be laid out before scrolling.
        timer.schedule(object : TimerTask() {
            override fun run() {
                scrollNewsBody!!.post { scrollNewsBody!!.fullScroll(ScrollView.FOCUS_DOWN) }
            }
        }, 300)

    }

    /**
     * Keeps the last six hex digits of the ARGB colour, dropping alpha, e.g. 0xFF1A2B3C gives
     * "1a2b3c" for use in CSS.
     */
    private fun properColorCode(ctx: Context, color: Int): String {
        val colorCodeDirty = ContextCompat.getColor(ctx, color)
        val colorCodeHex = Integer.toHexString(colorCodeDirty)
        return colorCodeHex.takeLast(6)
    }
}
