package m9

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vellerex.italk.gui.fragments.CallLogListFragment_
import com.vellerex.italk.recentScreen.TabsEnum

/** The recents' pages, one a tab: each is the program's recents list (the Java CallLogListFragment; it keeps no missed-only list). */
class RecentPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = TabsEnum.values().size

    override fun createFragment(position: Int): Fragment = CallLogListFragment_.builder().build()
}
