/*
 * Builds a Bundle of string arguments, creates the given fragment class by reflection, and
 * replaces the activity's fragment_layout_for_activity_navigation container with it, adding the
 * change to the back stack. The three helpers differ only in the values they store: fml stores
 * one, fml2 stores two plus a fixed "posttype" entry, and fml3 stores three. The context must be
 * an AppCompatActivity, and the class must be a Fragment with a no-argument constructor.
 */
package quavatec.sportarena

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

object LauncherFragment {
    fun fml(tag: String?, ctx: Context, id_news: CharSequence, cClass: Class<*>) {
        val bundle = Bundle()
        bundle.putString(tag, id_news.toString())
        try {
            // newInstance needs an accessible no-argument constructor. Those reflection failures
            // are only printed, but a failed Fragment or AppCompatActivity cast is not caught and
            // propagates.
            val fragment = cClass.newInstance() as Fragment
            fragment.arguments = bundle
            val fragmentManager =
                (ctx as AppCompatActivity).supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.fragment_layout_for_activity_navigation, fragment
            ).addToBackStack(null).commit()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    fun fml2(tag: String, tag2: String,
             ctx: Context, postId: CharSequence, title: CharSequence,
             cClass: Class<*>, posttype: String) {
        val bundle = Bundle()
        bundle.putString(tag, postId.toString())
        bundle.putString(tag2, title.toString())
        // The "posttype" key is fixed whatever tag and tag2 are, so receivers must read it by that
        // literal name.
        bundle.putString("posttype", posttype)
        try {
            val fragment = cClass.newInstance() as Fragment
            fragment.arguments = bundle
            val fragmentManager =
                (ctx as AppCompatActivity).supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.fragment_layout_for_activity_navigation, fragment
            ).addToBackStack(null).commit()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    fun fml3(tag: String, tag2: String, tag3: String, ctx: Context, id_news: String?, title: String?, descr: String?, cClass: Class<*>) {
        val bundle = Bundle()
        // Calling toString on a null String? in Kotlin gives the text "null". A missing id, title
        // or description is therefore stored as that four-letter string, not as a null value.
        bundle.putString(tag, id_news.toString())
        bundle.putString(tag2, title.toString())
        bundle.putString(tag3, descr.toString())
        try {
            val fragment = cClass.newInstance() as Fragment
            fragment.arguments = bundle
            val fragmentManager =
                (ctx as AppCompatActivity).supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.fragment_layout_for_activity_navigation, fragment
            ).addToBackStack(null).commit()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}
