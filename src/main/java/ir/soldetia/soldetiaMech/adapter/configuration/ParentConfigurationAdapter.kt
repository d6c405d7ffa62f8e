/*
 * Feeds a ViewPager2 hosted by the given fragment with pages from a fixed list, one page per
 * entry, returning the list's own fragment instance for each position.
 */
package ir.soldetia.soldetiaMech.adapter.configuration

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ParentConfigurationAdapter(val items : ArrayList<Fragment>, fragment: Fragment):
    FragmentStateAdapter(fragment) {



    override fun getItemCount(): Int {
        return items.size
    }

    override fun createFragment(position: Int): Fragment {
        return items[position]
    }
}
