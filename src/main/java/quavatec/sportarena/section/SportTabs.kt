package quavatec.sportarena.section

/**
 * Tab titles for one sport section. Each method sets num_items and assigns tab0 upward. Fields it
 * does not assign keep the values from an earlier call, so only tab0 through tab(num_items-1)
 * belong to the current sport. For example, BiathlonTabs after FootballTabs leaves tab2 to tab12
 * with football titles.
 */
class SportTabs {
    var num_items = 0

    /**
     * An empty string means the tab has not been assigned on this instance.
     */
    var tab0: String = ""
    var tab1: String = ""
    var tab2: String = ""
    var tab3: String = ""
    var tab4: String = ""
    var tab5: String = ""
    var tab6: String = ""
    var tab7: String = ""
    var tab8: String = ""
    var tab9: String = ""
    var tab10: String = ""
    var tab11: String = ""
    var tab12: String = ""

    /**
     * Nullable and not assigned by any method in this class.
     */
    var tab13: String? = null

    ///////////////// start football tabs /////////////////

    fun FootballTabs() {

        // Thirteen titles, tab0 through tab12.
        num_items = 13

        tab0 = "ЛЧ"
        tab1 = "ЛЕ"
        tab2 = "УПЛ"
        tab3 = "АПЛ"
        tab4 = "Ла Лига"
        tab5 = "Серия А"
        tab6 = "Бундеслига"
        tab7 = "Лига 1"
        tab8 = "Либертадорес"
        tab9 = "Аргентина"
        tab10 = "Первая лига"
        tab11 = "Чемпионшип"
        tab12 = "Нидерланды"

    }

    ///////////////// end football tabs /////////////////

    ///////////////// start biathlon tabs /////////////////

    fun BiathlonTabs() {

        num_items = 2

        tab0 = "Календарь"
        tab1 = "Таблицы"

    }

    ///////////////// end biathlon tabs /////////////////

    ///////////////// start basketball tabs /////////////////

    fun basketballTabs() {

        num_items = 2

        tab0 = "НБА"
        tab1 = "Украина"

    }

    ///////////////// end basketball tabs /////////////////

    ///////////////// start tennis tabs /////////////////

    fun tennisTabs() {

        num_items = 1

        tab0 = "Рейтинги"

    }

    ///////////////// end tennis tabs /////////////////

    ///////////////// start hockey tabs /////////////////

    fun hockeyTabs() {

        num_items = 2

        tab0 = "НХЛ"
        tab1 = "Украина"

    }

    ///////////////// end hockey tabs /////////////////

    ///////////////// start boxing tabs /////////////////

    fun BoxingTabs() {

        num_items = 4

        tab0 = "WBC"
        tab1 = "WBO"
        tab2 = "IBF"
        tab3 = "WBI"

    }

    ///////////////// end boxing tabs /////////////////

    ///////////////// start other tabs /////////////////

    fun OtherTabs() {

        num_items = 2

        tab0 = "НФЛ"
        tab1 = "МЛБ"

    }

    ///////////////// end other tabs /////////////////

    ///////////////// start autosport tabs /////////////////

    fun AutosportTabs() {

        num_items = 3

        tab0 = "Формула 1"
        tab1 = "Moto GP"
        tab2 = "WRC"

    }

    ///////////////// end autosport tabs /////////////////

    ///////////////// start winter olympic games tabs /////////////////

    fun WinterOlympic() {

        num_items = 1

        tab0 = "Хоккей"

    }

    ///////////////// end winter olympic tabs /////////////////

    ///////////////// start templates1 tabs /////////////////

    fun Templates1Tabs() {

        num_items = 3

        tab0 = "Календарь"
        tab1 = "Таблицы"
        tab2 = "Новости"

    }

    ///////////////// end templates1 tabs /////////////////

    ///////////////// start templates2 tabs /////////////////

    fun Templates2Tabs() {

        num_items = 2

        tab0 = "Календарь"
        tab1 = "Новости"

    }

    ///////////////// end templates2 tabs /////////////////
}
