/*
 * Updates an activity when a pager page is selected, with kind choosing which one: kind 0 sets a
 * ViewPictureActivity's title and current file name, and any other value moves a
 * SyncSetupCompleteActivity's page and indicators. kind must match the target's real class, or the
 * cast throws. The scroll callbacks are left empty.
 */
package photo

import androidx.viewpager.widget.ViewPager
import nl.prinelia.notes.R
import nl.prinelia.notes.pictures.ViewPictureActivity
import nl.prinelia.notes.settings.SyncSetupCompleteActivity
import androidx.appcompat.app.AppCompatActivity

class PicturePageChangeListener(private val target: AppCompatActivity, private val kind: Int) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> {
                with(target as ViewPictureActivity) {
                    // position is zero-based, so position 2 of 5 pictures shows 3 and 5.
                    title = getString(R.string.picture_indicator, position + 1, adapter.pictures.size)
                    viewModel.fileName = adapter.pictures[position].fileName
                }
            }
            else -> {

                with(target as SyncSetupCompleteActivity) {
                    // Update page
                    currentPage = position
                    // Update indicators
                    updatePageIndicator()
                }

            }
        }
    }

    @Suppress("unused")
    private fun onScrollOffsetStart(positionOffset: Float, position: Int, positionOffsetPixels: Int) {
    }

    @Suppress("unused")
    private fun onScrollOffsetChanged(positionOffset: Float, position: Int, positionOffsetPixels: Int) {
    }

    @Suppress("unused")
    private fun onScrollDragging(state: Int) {
    }

    @Suppress("unused")
    private fun onScrollIdle(state: Int) {
    }
}
