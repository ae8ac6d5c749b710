package quavatec.sportarena.section

/**
 * Tab titles for template sections, at most three. Templates2 sets num_items to 2 and leaves tab2
 * as it was.
 */
class TemplatesTabs {

    var num_items = 0

    var tab0: String = ""
    var tab1: String = ""
    var tab2: String = ""

    ///////////////// start templates1 tabs /////////////////

    fun Templates1() {

        num_items = 3

        tab0 = "Календарь"
        tab1 = "Таблицы"
        tab2 = "Новости"

    }

    ///////////////// end templates1 tabs /////////////////

    ///////////////// start templates2 tabs /////////////////

    fun Templates2() {

        num_items = 2

        tab0 = "Календарь"
        tab1 = "Новости"

    }

    ///////////////// end templates2 tabs /////////////////

    ///////////////// start templates3 tabs /////////////////

    fun Templates3() {

        num_items = 1

        tab0 = "Новости"

    }

    ///////////////// end templates3 tabs /////////////////
}
