/*
 * Looks up a category name by its number in the categories table. Each call opens its own database
 * helper and closes both the cursor and the database before returning the name or null.
 */
package quavatec.sportarena.sqlite

import android.content.Context
import android.database.SQLException
import android.util.Log
import quavatec.sportarena.C

object CatDefinition {

    fun CategRecord(context: Context, number: String): String? {
        var cat: String? = null
        // The number must parse as an integer, and the parsed value is put into the query text,
        // e.g. "07" is sent as 7.
        val int_number = Integer.parseInt(number)
        try {
            val database = DBcatMain(context).writableDatabase
            val record = database.rawQuery("SELECT * FROM " + DBcatMain.TABLE_CATEGORIES + " WHERE " + DBcatMain.KEY_NUMBER + " = " + int_number, null)
            // Only the first matching row is read; with no match the result stays null.
            if (record.moveToFirst()) {
                cat = record.getString(record.getColumnIndex(DBcatMain.KEY_CATEGORIES))
            } else
                Log.d(C.t, "0 rows")
            record.close()
            database.close()
        } catch (e: SQLException) {
            Exception("Error with DB Open")
        }
        return cat
    }
}
