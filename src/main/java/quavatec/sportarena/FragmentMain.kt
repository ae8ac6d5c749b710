/*
 * Shows four tabs, a TabLayout and a ViewPager, kept in step by listeners that run both ways, with
 * the pages supplied by an inner FragmentPagerAdapter on the child fragment manager. If the
 * arguments carry a "push_id", the method first opens a NewsBody fragment for that id through
 * LauncherFragment.fml2. The host activity must implement OnFragmentInteractionListener, which
 * onAttach checks and onDetach clears. The adapter is built in onCreateView and again in
 * onActivityCreated, so onCreateView must run first to set mViewPager.
 */
package quavatec.sportarena

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import quavatec.sportarena.news_inside.NewsBody
import quavatec.sportarena.view.main_screen.news.NewsFeed
import quavatec.sportarena.view.main_screen.results.MainResults
import quavatec.sportarena.view.main_screen.top.TopNews
import quavatec.sportarena.view.main_screen.video.VideoFeed

class FragmentMain : Fragment() {
    private var mListener: OnFragmentInteractionListener? = null
    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [android.support.v4.app.FragmentStatePagerAdapter].
     */
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    /**
     * The [ViewPager] that will host the section contents.
     */
    private var mViewPager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)

        // arguments!! throws if the fragment was made without arguments. A present "push_id" opens
        // NewsBody with that id under "news_id", an empty title and posttype "empty", replacing
        // the activity's container.
        arguments!!.getString("push_id")?.let {push_id ->
            LauncherFragment.fml2(
                "news_id",
                "title",
                context!!,
                push_id,
                "",
                NewsBody::class.java,
                "empty"
            )
        }

        val rootView = inflater.inflate(R.layout.fragment_main, container, false)

        val tabLayout = rootView.findViewById<View>(R.id.tabs) as TabLayout
        mViewPager = rootView.findViewById<View>(R.id.container) as ViewPager

        // Tabs are added in the order 0..3, which must match getItem's positions, because a tab's
        // position is used directly as the page index. The else branch is never reached for this
        // range.
        for (i in 0..3) {
            when (i) {
                0 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.matches))
                1 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.top))
                2 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.news))
                3 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.videos))
                else -> return null
            }
        }

        tabLayout.tabMode = TabLayout.MODE_FIXED

        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        mSectionsPagerAdapter = SectionsPagerAdapter(this@FragmentMain.childFragmentManager)

        // With four pages, a limit of 3 keeps every page within reach of any other, so switching
        // tabs does not destroy and recreate page views.
        mViewPager!!.offscreenPageLimit = 3
        mViewPager!!.adapter = mSectionsPagerAdapter

        // Swipes on the pager move the selected tab, and the tab listener below moves the pager,
        // so either control drives the other.
        mViewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager!!.currentItem = tab.position

                // Commit an empty back-stack transaction on every tab switch
                childFragmentManager.beginTransaction().addToBackStack(null).commit()
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces the adapter set in onCreateView with a new one on the same child fragment
        // manager. This relies on mViewPager already being set, or the !! throws.
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        mViewPager!!.adapter = mSectionsPagerAdapter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fails fast at attach time if the host lacks the interface. A null context throws a
        // NullPointerException at context!! before the message is built.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter
    (fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // Positions map to the tabs in the same order. Any other position yields null, which
        // getCount prevents by reporting exactly 4.
        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 ->
                    return MainResults()
                1 ->
                    return TopNews()
                2 ->
                    return NewsFeed()
                3 ->
                    return VideoFeed()
                else -> return null
            }
        }

        override fun getCount(): Int {
            // Show 4 total pages.
            return 4
        }
    }
}
