/*
 * Shows results under seven scrollable sport tabs kept in step with a ViewPager, where each page
 * is an AllResults fragment carrying a sport_id argument. onCreateView builds the tabs and links
 * tab and page listeners in both directions, and onActivityCreated then installs a fresh adapter.
 * Only the index links a tab label to its sport_id, so tab order and getItem positions must change
 * together.
 */
package quavatec.sportarena.results_screen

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
import quavatec.sportarena.OnFragmentInteractionListener
import quavatec.sportarena.R

class FragmentResults : Fragment() {

    private var mListener: OnFragmentInteractionListener? = null
    private var mViewPager: ViewPager? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_main, container, false)

        val tabLayout = rootView.findViewById(R.id.tabs) as TabLayout
        mViewPager = rootView.findViewById(R.id.container) as ViewPager

        // Tab order here must match the page order in getItem; for example, tab 3, Basketball,
        // pairs with sport_id 2.
        for (i in 0 until 7) {
            when (i) {
                0 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtFootball))
                1 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtTennis))
                2 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtBoxing))
                3 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtBasketball))
                4 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtHockey))
                5 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtAmFootball))
                6 -> tabLayout.addTab(tabLayout.newTab().setText(R.string.txtBaseball))
                else -> return null
            }
        }
        // Scrollable mode lets all seven tabs be reached by scrolling instead of being squeezed to
        // the screen width.
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        mViewPager!!.adapter = mSectionsPagerAdapter
        // Page swipes update the selected tab, and the tab listener below does the reverse, so the
        // two stay in step.
        mViewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager!!.currentItem = tab.position
                childFragmentManager.beginTransaction().addToBackStack(null).commit()

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface throws, so the fragment works
        // only inside such a host.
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


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces the adapter set in onCreateView with a new one over the same child fragment
        // manager; this runs after onCreateView, so mViewPager is already assigned.
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        mViewPager!!.adapter = mSectionsPagerAdapter
    }

    /**
     * Maps a pager position to an AllResults fragment with a sport_id string; FragmentPagerAdapter
     * calls getItem only when it holds no fragment for that position yet.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            // A new bundle and fragment are made on each call, so pages never share arguments.
            val bundle = Bundle()
                val f = AllResults();
                // Position 0, Football, gets sport_id 1 and position 6, Baseball, gets 3; the IDs
                // are not in tab order, so each must stay paired with its tab.
                when (position) {
                    0 -> {
                        bundle.putString("sport_id", "1")
                        f.arguments = bundle
                        return f
                    }
                    1 -> {
                        bundle.putString("sport_id", "5")
                        f.arguments = bundle
                        return f
                    }
                    2 -> {
                        bundle.putString("sport_id", "10")
                        f.arguments = bundle
                        return f
                    }
                    3 -> {
                        bundle.putString("sport_id", "2")
                        f.arguments = bundle
                        return f
                    }
                    4 -> {
                        bundle.putString("sport_id", "4")
                        f.arguments = bundle
                        return f
                    }
                    5 -> {
                        bundle.putString("sport_id", "16")
                        f.arguments = bundle
                        return f
                    }
                    6 -> {
                        bundle.putString("sport_id", "3")
                        f.arguments = bundle
                        return f
                    }
                    else -> return null
                }
        }

        /**
         * Must equal the seven tabs added in onCreateView.
         */
        override fun getCount(): Int {
            return 7
        }
    }
}
