package quavatec.sportarena

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Lists cached per key, each in a file of that name in the app's files; null when there is none.
 */
object CacheArray {
    fun createCachedFile(context: Context, key: String, list: ArrayList<*>) {
        ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE)).use { it.writeObject(list) }
    }

    fun readCachedFile(context: Context, key: String): Any? {
        if (!File(context.filesDir, key).exists()) return null
        return ObjectInputStream(context.openFileInput(key)).use { it.readObject() }
    }

    fun delete_cache(context: Context, key: String) {
        context.deleteFile(key)
    }
}
