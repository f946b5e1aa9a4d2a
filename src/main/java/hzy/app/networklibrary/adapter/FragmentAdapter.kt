/*
 * Serves a ViewPager its pages straight from the given fragment list, by position, with the list's
 * size as the page count.
 */
package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager, one fragment each.
 */
class FragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
