/*
 * Shows sync progress as a caption and progress bar, driven by local broadcasts. While the view is
 * attached to a window, its receiver handles the "syncProgress" and "syncFinished" actions. A
 * progress broadcast carries a type, a current count and a maximum. Notes and pictures progress
 * set the caption and bar and make the view visible. "syncFinished" hides the view and clears its
 * text. The optional Listener hears each of these visibility changes.
 */
package nl.prinelia.notes.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.sync_progress_view.view.*
import nl.prinelia.notes.R
import nl.prinelia.notes.sync.StatusNotifier
import timber.log.Timber

class SyncProgressView : LinearLayout {

    private val receiver = SyncReceiver()
    /**
     * Each constructor builds the same filter, so all three ways of creating the view react to the
     * same two actions.
     */
    private var filter: IntentFilter
    var listener: Listener? = null

    constructor(context: Context) : super(context) {
        filter = IntentFilter().apply {
            addAction("syncProgress")
            addAction("syncFinished")
        }
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        filter = IntentFilter().apply {
            addAction("syncProgress")
            addAction("syncFinished")
        }
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        filter = IntentFilter().apply {
            addAction("syncProgress")
            addAction("syncFinished")
        }
        inflateLayout()
    }

    private fun inflateLayout() {
        LinearLayout.inflate(context, R.layout.sync_progress_view, this)
    }

    private fun showNotesProgress(current: Int, total: Int) {
        // The counts are formatted into n_of_n first, and that text fills downloading_note_x_of_x;
        // for example, 3 and 10 give the "3 of 10" part of the caption.
        val caption = resources.getString(R.string.downloading_note_x_of_x, resources.getString(R.string.n_of_n, current, total))
        sync_progress_text.text = caption
        updateProgress(current, total)
    }

    private fun showPicturesProgress(current: Int, total: Int) {
        val caption = resources.getString(R.string.downloading_picture_x_of_x, resources.getString(R.string.n_of_n, current, total))
        sync_progress_text.text = caption
        updateProgress(current, total)
    }

    private fun onSyncFinished() {
        hide()
    }

    private fun show() {
        visibility = View.VISIBLE
        listener?.onShow()
    }

    /**
     * This runs for every progress broadcast, so listener.onShow fires on each update, not only
     * when the view first appears.
     */
    private fun updateProgress(current: Int, total: Int) {
        show()

        // No longer indeterminate
        sync_progress_bar.isIndeterminate = false

        // Scale progress
        sync_progress_bar.progress = current
        sync_progress_bar.max = total
    }

    private fun hide() {
        visibility = View.GONE
        // Clearing the caption means the next show cannot briefly display text left over from the
        // previous sync.
        sync_progress_text.text = null
        listener?.onHide()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The receiver is registered only while attached; the matching unregister in
        // onDetachedFromWindow stops broadcasts reaching a view that is off screen.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    interface Listener {
        fun onShow()
        fun onHide()
    }

    private inner class SyncReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "syncProgress" -> {
                    val type = StatusNotifier.ProgressType.fromKey(intent.getStringExtra("progressType"))
                    // -1 is the default when an extra is absent. If either count is missing, the
                    // broadcast is logged and dropped, and the view stays as it was.
                    val current = intent.getIntExtra("progressCurrent", -1)
                    val total = intent.getIntExtra("progressMax", -1)
                    if (current == -1 || total == -1) {
                        Timber.e("Missing sync progress data")
                        return
                    }

                    // Progress types other than notes and pictures are ignored, so they neither
                    // show the view nor change its text.
                    when (type) {
                        StatusNotifier.ProgressType.DOWNLOAD_NOTES    -> showNotesProgress(current, total)
                        StatusNotifier.ProgressType.DOWNLOAD_PICTURES -> showPicturesProgress(current, total)
                        else                                          -> { }
                    }
                }
                "syncFinished" -> onSyncFinished()
            }
        }
    }

}
