package nl.prinelia.notes.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The setup steps shown by SyncSetupCompleteActivity, one fragment per page. */
class SetupPagerAdapter(fm: FragmentManager, private val pages: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment = pages[position]
}
