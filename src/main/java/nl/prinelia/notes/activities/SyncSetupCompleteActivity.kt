/*
 * Shows a short paged walkthrough after sync setup, with pages chosen by the configured provider:
 * two pages for Dropbox and one for Drive. The currentPage field is kept in step with the
 * ViewPager by the page-change listener, the button and back handling. After each change,
 * syncDayNightTheme refreshes the page indicator and the button label. Index 1 counts as the last
 * page, so the button either advances or finishes. For example, Dropbox starts at 0 showing next,
 * a tap moves to 1 showing finish, and a second tap closes.
 */
package nl.prinelia.notes.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import nl.prinelia.notes.R
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.sync.providers.SyncProvider
import nl.prinelia.notes.ui.PageIndicator

class SyncSetupCompleteActivity : BaseActivity() {

    private var currentPage: Int = 0

    class Page : Fragment() {
        /**
         * The layout id comes from the arguments set by newInstance, and the !! fails if the
         * fragment has no arguments bundle.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(arguments!!.getInt("layoutResource"), container, false)

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            fun newInstance(layoutResource: Int): Page {
                val fragment = Page()
                val bundle = Bundle()
                bundle.putInt("layoutResource", layoutResource)
                fragment.arguments = bundle
                return fragment
            }
        }
    }

    /**
     * Serves the fixed list of Page fragments to the ViewPager, with getItem delegating to getPage
     * by index.
     */
    private class PagesAdapter(fm: FragmentManager, private val pages: List<Page>): FragmentPagerAdapter(fm) {
        override fun getCount() = pages.size

        override fun getItem(i: Int) = getPage(i)

        fun getPage(i: Int): Page {
            return pages[i]
        }
    }

    private fun syncDayNightTheme() {
        // The indicator is given a one-based position, so page index 0 becomes 1.
        findViewById<PageIndicator>(R.id.page_indicator).setActiveIndicator(currentPage + 1)

        findViewById<Button>(R.id.button).setText(if (currentPage == 1) R.string.finish else R.string.next)
    }

    override fun inject() {
        Dagger.getComponent().inject(this)
    }

    override fun onBackPressed() {
        // On Dropbox's second page, back steps to the first page instead of closing. The count
        // check excludes Drive, whose currentPage is 1 but which has only one page.
        if (currentPage == 1 && (findViewById<ViewPager>(R.id.viewpager).adapter?.count ?: 0) > 1) {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(--currentPage)
            syncDayNightTheme()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_setup_complete)
        setDisplayHomeAsUpEnabled(true)

        val pages = arrayListOf<Page>()
        val syncProvider = prefs.getSyncProvider()
        when (syncProvider) {
            SyncProvider.Dropbox -> {
                pages.add(Page.newInstance(R.layout.fragment_sync_setup_complete_1_dropbox))
                pages.add(Page.newInstance(R.layout.fragment_sync_setup_complete_2_dropbox))
            }
            SyncProvider.Drive -> {
                pages.add(Page.newInstance(R.layout.fragment_sync_setup_complete_1_drive))
                // Drive shows its only page at index 0, but currentPage is set to 1 so the button
                // reads finish and the first tap closes the activity.
                findViewById<PageIndicator>(R.id.page_indicator).visibility = View.GONE
                currentPage = 1
            }
            else -> throw IllegalStateException("Unknown syncprovider")
        }

        findViewById<ViewPager>(R.id.viewpager).run {
            adapter = PagesAdapter(supportFragmentManager, pages)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // Swipes update currentPage here, so the button and back handling see the page
                    // the user actually reached.
                    currentPage = position
                    syncDayNightTheme()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        findViewById<Button>(R.id.button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (currentPage == 1) {
                    finish()
                    return
                }

                // The pre-increment updates currentPage before the pager moves, and the indicator
                // and label are refreshed afterwards.
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(++currentPage)
                syncDayNightTheme()
            }
        })

        // Brings the indicator and label in line with the starting page, including Drive's preset
        // value of 1.
        syncDayNightTheme()
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK allows the screen to be started from a Context that is not an
         * activity.
         */
        fun obtainIntent(context: Context) = Intent(context, SyncSetupCompleteActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
