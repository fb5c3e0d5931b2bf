/*
 * Keeps the page fragments in a list and serves them to FragmentStateAdapter by position, so the
 * page count is however many were added.
 */
package net.dalrevio.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of MainActivity's ViewPager2, in the order they are added.
 */
class TabAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItemCount() = fragments.size

    /**
     * Returns the stored instance rather than a new one; a position outside 0 until itemCount
     * throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int) = fragments[position]
}
