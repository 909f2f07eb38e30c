/*
 * Builds the sync setup pager's pages: position 0 gets EmptyStateFragment, every later position
 * gets a SyncSetupPage that inflates that step's layout.
 */
package app.sync.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.migration.ui.EmptyStateFragment
import nl.prinelia.notes.R

/** One page per [SyncSetupStep], at the step's ordinal: EmptyStateFragment chooses the service. */
class SyncSetupPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Indexed by page position; entry 0 is never read, because position 0 gets no layout.
     */
    private val layouts = intArrayOf(0, R.layout.sync_setup_step2, R.layout.sync_setup_step3)

    /**
     * The page count follows the step enum, so a new step needs a layouts entry too, or
     * layouts[position] goes out of range.
     */
    override fun getItemCount() = SyncSetupStep.values().size

    override fun createFragment(position: Int): Fragment =
        if (position == 0) EmptyStateFragment() else SyncSetupPage().apply {
            arguments = Bundle().apply { putInt("layoutResource", layouts[position]) }
        }
}
