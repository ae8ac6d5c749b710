/*
 * Turns a menu label into a screen launch and fills a tab strip with sport tab labels. selector
 * adds one tab per call to the TabLayout given at construction and takes its text from a new
 * SportTabs by index, so callers build the strip by calling it once for each index they want, in
 * order. switcher is a companion function and needs no instance. It matches the label m, and most
 * labels open TournamentPage through FMLsimple with a numeric tournament id. A few labels open
 * other screens, and some also depend on the sports string.
 */
package quavatec.sportarena

import android.content.Context
import android.support.design.widget.TabLayout

import quavatec.sportarena.biathlon.BiathlonCalendar
import quavatec.sportarena.rankings.BiathlonTable
import quavatec.sportarena.rankings.Tennis_ranking
import quavatec.sportarena.section.Section
import quavatec.sportarena.section.SportTabs
import quavatec.sportarena.tournamentScreen.TournamentPage

class TournamentSwitchMenu(tabLayout: TabLayout) {

    /**
     * The tab strip that selector fills, given when the menu is made.
     */
    private var qtournament: TabLayout? = tabLayout

    /**
     * Indexes 0 to 13 each add one tab, and any other value adds nothing. Calling it twice with
     * the same index adds two tabs with the same text.
     */
    fun selector(m: Int) {
        val tabs = SportTabs()
        when (m) {
            // Only tab 0 is added with selection explicitly off. The other indexes use the
            // one-argument addTab, which leaves selection to the TabLayout default.
            0 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab0), false)
            1 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab1))
            2 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab2))
            3 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab3))
            4 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab4))
            5 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab5))
            6 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab6))
            7 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab7))
            8 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab8))
            9 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab9))
            10 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab10))
            11 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab11))
            12 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab12))
            13 -> qtournament!!.addTab(qtournament!!.newTab().setText(tabs.tab13))
        }
    }

    companion object {

        /**
         * Labels with no branch, and label and sport pairs that fail an inner check, launch
         * nothing. For example, m = "НБА" opens TournamentPage with tournament_id "177", while m =
         * "Таблицы" with sports = "hockey" does nothing.
         */
        fun switcher(ctx: Context, m: String, sports: String) {
            when (m) {
                "Рейтинги" -> LauncherFragment.fml("tournament_id", ctx, "36", Tennis_ranking::class.java)
                "Либертадорес" -> FMLsimple(ctx, 309)
                "Бразилия" -> FMLsimple(ctx, 33)
                "Moto GP" -> FMLsimple(ctx, 100001)
                "Серия А" -> FMLsimple(ctx, 33)
                "Формула 1" -> FMLsimple(ctx, 100000)
                "Нидерланды" -> FMLsimple(ctx, 39)
                "ЛЕ" -> FMLsimple(ctx, 10909)
                "ЛЧ" -> FMLsimple(ctx, 23)
                "WRC" -> FMLsimple(ctx, 100002)
                "АПЛ" -> FMLsimple(ctx, 1)
                "НБА" -> FMLsimple(ctx, 177)
                "НХЛ" -> FMLsimple(ctx, 142)
                "УПЛ" -> FMLsimple(ctx, 384)
                "Таблицы" -> {if (sports == "biathlon") {
                    LauncherFragment.fml("fragment_section", ctx, "uhl", BiathlonTable::class.java)
                }
                }
                "Чемпионшип" -> FMLsimple(ctx, 2)
                "Первая лига" -> FMLsimple(ctx, 3662)
                "Лига 1" -> FMLsimple(ctx, 4)
                "Бундеслига" -> FMLsimple(ctx, 42)
                "Украина"-> {
                    // For "Украина" the sports value picks the target: basketball opens a
                    // tournament page, hockey opens Section under the fragment_section key, and
                    // any other sport does nothing.
                    if (sports == "basketball") {
                        FMLsimple(ctx, 47324)
                    } else if (sports == "hockey") {
                        LauncherFragment.fml("fragment_section", ctx, "uhl", Section::class.java)
                    }
                }
                "Хоккей" -> FMLsimple(ctx, 200000)
                "Календарь" -> {if (sports == "biathlon") {
                    LauncherFragment.fml("fragment_section", ctx, "uhl", BiathlonCalendar::class.java)
                }
                }
                "Ла Лига" -> FMLsimple(ctx, 36)
                "Аргентина" -> FMLsimple(ctx, 68)
                else -> {
                }
            }
        }

        /**
         * Converts the id to text because fml takes its value as a String under the tournament_id
         * key.
         */
        private fun FMLsimple(ctx: Context, tournamentId: Int) {
            LauncherFragment.fml("tournament_id", ctx, tournamentId.toString(), TournamentPage::class.java)
        }
    }


}
