/*
 * Defines the SQLite helper for the categories database, with one table holding an integer id, a
 * text number and a text category name. On any version upgrade it drops and recreates that table,
 * so stored rows are lost. The companion's table and column names are shared with the lookup
 * queries.
 */
package quavatec.sportarena.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBcatMain(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table " + TABLE_CATEGORIES + "("
                + "" + KEY_ID + " integer primary key,"
                + "" + KEY_NUMBER + " text,"
                + "" + KEY_CATEGORIES + " text)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping first keeps onCreate from failing on an existing table.
        db.execSQL("drop table if exists " + TABLE_CATEGORIES)

        // Creating tables again
        onCreate(db)
    }

    companion object {

        /**
         * Raising this value makes the next open run onUpgrade, which wipes stored categories.
         */
        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "categoriesDB"

        val TABLE_CATEGORIES = "categories"
        val KEY_ID = "_id"
        val KEY_NUMBER = "_number"
        val KEY_CATEGORIES = "name_categories"
    }
}
