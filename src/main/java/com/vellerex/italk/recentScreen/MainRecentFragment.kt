/*
 * Builds a two-tab recent screen: it inflates the view binding, adjusts the tab bar height, puts a
 * RecentPagerAdapter into a ViewPager2 and lets TabLayoutMediator label each tab. It then colours
 * the selected-tab indicator from the injected theme helper. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package com.vellerex.italk.recentScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vellerex.italk.R
import com.google.android.material.tabs.TabLayoutMediator
import m9.RecentPagerAdapter
import org.koin.android.ext.android.inject
import com.vellerex.italk.databinding.FragmentMainRecentBinding
import com.pelberen.sdk.common.Logger
import z9.TabBarHelper

class MainRecentFragment : Fragment() {
    companion object{
        const val INITIAL_PAGE = 0 }

    /**
     * Nullable so that onDestroyView can release the view hierarchy, while the fragment itself may
     * live on; the !! reads below are valid only while the view exists.
     */
    private var binding: FragmentMainRecentBinding? = null

    private val lazyColorProvider: ThemeColorsHelper by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        //Inflate binding:
        binding = FragmentMainRecentBinding.inflate(inflater, container, false)

        //Setup tab bar:
        TabBarHelper.updateTabBarHeight(activity)

        //Setup pager adapter with pages:
        binding!!.FMRRecentPagerVP2.adapter = if (activity != null) RecentPagerAdapter(this) else null

        //Set Initial screen:
        binding!!.FMRRecentPagerVP2.setCurrentItem(INITIAL_PAGE, false)
        // Swiping is turned off, so the tabs are the user's way to switch pages.
        binding!!.FMRRecentPagerVP2.isUserInputEnabled = false

        //Setup tabs bar with fragments:
        TabLayoutMediator(binding!!.FMRTabTL, binding!!.FMRRecentPagerVP2) { tab, position ->
            when (position) {
                // A position that matches neither enum entry gets no text and no icon.
                TabsEnum.FIRST_PLACE.position -> {
                    tab.setText(R.string.MainTabBar_recentPlace)
                    tab.setIcon(R.drawable.iconzoomin_recent)
                }
                TabsEnum.SECOND_PLACE.position -> {
                    tab.setText(R.string.MainTabBar_missedPlace)
                    tab.setIcon(R.drawable.iconmissed_recent)
                }
            }
        }.attach()

        // The colour is resolved with the tab layout's own context, so it follows that view's
        // theme.
        val color = lazyColorProvider.getThemeColor(binding!!.FMRTabTL.context)
        binding!!.FMRTabTL.setSelectedTabIndicatorColor(color)


        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the destroyed views from being held through the
        // fragment.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("MainRecentFragment", "onResume()")
    }
}
