/*
 * Walks the user through the last steps after a sync service is chosen, showing one or two pages
 * depending on settings.getSyncer(). onCreate builds the pages as LayoutPageFragments, puts them
 * in a ViewPager and wires the button. currentPage is shared by the page listener, the button,
 * back handling and updatePageIndicator. updatePageIndicator is called after each change, keeping
 * the indicator and button label in step.
 */
package nl.prinelia.notes.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import java.util.ArrayList
import logging.Logger
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.PageIndicator2
import app.ui2.BaseToolbarActivity
import app.ui2.ClickActionListener

class SyncSetupCompleteActivity : BaseToolbarActivity(0) {

    /**
     * Index of the visible page, starting at 0. The page change listener and the button and back
     * handlers each update it.
     */
    var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sync_setup_complete)
        configureActionBar()

        val pager: ViewPager = findViewById(R.id.setup_pager)!!
        val doneTextView: Button = findViewById(R.id.done_button)!!
        val indicator: PageIndicator2 = findViewById(R.id.page_indicator)!!
        val pages = ArrayList<Fragment>()

        // Drive and WebDAV get a single page and a hidden indicator, while Dropbox gets two pages.
        // Any other value is logged as an error, and the activity closes before the pager is set
        // up.
        when (settings.getSyncer()) {
            "Drive" -> {
                // Only show Google Drive related step
                pages.add(LayoutPageFragment().apply {
                    arguments = Bundle().apply { putInt("layoutResource", R.layout.fragment_sync_setup2) }
                })
                indicator.visibility = View.GONE
                currentPage = 0
            }
            "Dropbox" -> {
                // Show two steps
                pages.add(LayoutPageFragment().apply {
                    arguments = Bundle().apply { putInt("layoutResource", R.layout.fragment_sync_setup3) }
                })
                pages.add(LayoutPageFragment().apply {
                    arguments = Bundle().apply { putInt("layoutResource", R.layout.fragment_sync_setup5) }
                })
            }
            "WebDAV" -> {
                // Only one step to follow
                pages.add(LayoutPageFragment().apply {
                    arguments = Bundle().apply { putInt("layoutResource", R.layout.fragment_sync_setup4) }
                })
                indicator.visibility = View.GONE
                currentPage = 0
            }
            else -> {
                Logger.errorCause(Exception("Unknown cloud service: ${settings.getSyncer()}"))
                finish()
                return
            }
        }

        // Set up ViewPager with adapter
        pager.adapter = SetupPagerAdapter(supportFragmentManager, pages)
        // Swipes update currentPage through this listener, so the button label and indicator also
        // follow pages changed by hand.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                updatePageIndicator()
            }
        })

        // Add button for proceeding in setup
        doneTextView.setOnClickListener(
            ClickActionListener {
                // For Drive the button always finishes. Otherwise it finishes when currentPage
                // equals the pager's child count minus one; if not, it moves one page forward.
                if (currentPage == pager.childCount - 1
                    || settings.getSyncer() == "Drive"
                ) {
                    // Done button pressed
                    finish()

                } else {
                    // Next button pressed
                    currentPage++
                    pager.currentItem = currentPage
                    updatePageIndicator()
                }
            }
        )
        updatePageIndicator()
    }

    /**
     * Show/hide page indicators based on current view pager page.
     */
    fun updatePageIndicator() {
        val indicator: PageIndicator2 = findViewById(R.id.page_indicator)!!
        val doneTextView: TextView = findViewById(R.id.done_button)!!
        // The indicator is passed currentPage plus one, so page 0 activates indicator 1.
        indicator.setActiveIndicator(currentPage + 1)

        // Change button label if it is the last page
        val pager: ViewPager = findViewById(R.id.setup_pager)!!
        // With Dropbox's two pages, currentPage 1 gives the Done label and 0 gives Next. With no
        // adapter the count is taken as 0, so the comparison is against -1 and no page counts as
        // last.
        val isLastPage = currentPage == (pager.adapter?.count ?: 0) - 1
        doneTextView.setText(
            if (isLastPage) R.string.done
            else R.string.next
        )
    }

    /** Fragment that inflates the given layout resource. */
    class LayoutPageFragment : Fragment() {

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // requireArguments throws if the fragment has no arguments. The layout ID comes from
            // the layoutResource key set when the pages are built.
            val resource = requireArguments().getInt("layoutResource")
            return inflater.inflate(resource, container, false)
        }
    }

    override fun onBackPressed() {
        val pager: ViewPager = findViewById(R.id.setup_pager)!!

        // Only the second page steps back to the first. On any other page, back falls through to
        // the default behaviour.
        if (currentPage == 1) {
            currentPage--
            pager.setCurrentItem(currentPage)
            updatePageIndicator()

        } else {
            super.onBackPressed()
        }
    }
}
