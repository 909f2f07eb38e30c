/*
 * Handles events for ViewPictureActivity, with kind fixing what the parameter means. Kind 0
 * receives a ContentState and drives the pager, the spinner and closing of the screen. Kind 1
 * reports success with result code 1 and a toast, and any other kind reports failure with a toast.
 * Both feedback branches also store the shown text in UiUtils.feedbackSubjectPrefix.
 */
package photo

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import logging.Log2
import nl.prinelia.notes.R
import nl.prinelia.notes.pictures.ViewPictureActivity
import app.media.Picture
import app.ui.common.UiUtils
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import app.ui2.ErrorResource

class PictureViewerEventHandler(private val activity: ViewPictureActivity, private val kind: Int) : (Any?) -> Unit {

    override operator fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                val contentState = param as ContentState
                with(activity) {
                    invalidateOptionsMenu()
                    val progressBar = findViewById<ProgressBar>(R.id.progress_spinner)!!
                    when (contentState) {
                        is ContentResource -> {
                            progressBar.visibility = View.GONE
                            val pictures = contentState.content as List<Picture>
                            adapter.pictures = pictures
                            adapter.notifyDataSetChanged()
                            val viewPager = findViewById<ViewPager>(R.id.pager)!!
                            // When the current page no longer shows the view model's file name,
                            // for example after an earlier picture was removed, the pager jumps to
                            // that file's new index, or -1 if it is gone.
                            if (viewModel.fileName != pictures[viewPager.currentItem].fileName) {
                                viewPager.currentItem =
                                    adapter.pictures.find { it.fileName == viewModel.fileName }?.let { adapter.pictures.indexOf(it) }
                                        ?: -1
                            }
                            // Called explicitly so the title count and the file name follow the
                            // new list even when the selected page did not change.
                            onPageChangeListener.onPageSelected(viewPager.currentItem)
                        }
                        is EmptyResource -> finish()
                        is ErrorResource -> progressBar.visibility = View.GONE
                        ContentEmpty -> progressBar.visibility = View.VISIBLE
                    }
                }
            }
            1 -> with(activity) {
                setResult(1)
                UiUtils.feedbackSubjectPrefix = getString(R.string.cloud_feedback_success)
                Log2.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                Toast.makeText(this, R.string.cloud_feedback_success, Toast.LENGTH_SHORT).show()
            }
            else -> with(activity) {
                UiUtils.feedbackSubjectPrefix = getString(R.string.cloud_feedback_failure)
                Log2.i("Going to show toast " + UiUtils.feedbackSubjectPrefix)
                Toast.makeText(this, R.string.cloud_feedback_failure, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
