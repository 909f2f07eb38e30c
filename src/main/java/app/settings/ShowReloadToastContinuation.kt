/*
 * Deletes the settings cache, and getOrThrow rethrows any failure so nothing after it runs. On
 * success it refreshes state, stores the feedback prefix text in UiUtils.feedbackSubjectPrefix,
 * logs it and shows it as a short toast (duration 0).
 */
package app.settings

import android.widget.Toast
import app.ui.common.UiUtils
import logging.Log2
import nl.prinelia.notes.R

class ShowReloadToastContinuation(private val viewModel: app.settings.CloudBackupViewModel) {
	suspend fun invoke() {
        viewModel.settings.deleteCache().getOrThrow()
        viewModel.refreshState()
        UiUtils.feedbackSubjectPrefix = viewModel.appContext.getString(R.string.feedback_content_prefix)
        Log2.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
        Toast.makeText(viewModel.appContext, R.string.feedback_content_prefix, 0).show()
    }
}
