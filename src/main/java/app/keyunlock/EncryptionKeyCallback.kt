/*
 * Handles results for EncryptionKeyActivity according to callback. Mode 0 expects a View and opens
 * the password dialog. Any other mode expects a ContentState and updates the activity's list view,
 * loading indicator or error display to match it.
 */
package app.keyunlock

import android.view.View
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import kotlin.NoWhenBranchMatchedException

/**
 * Opens the key dialog if callback == 0,
 * and shows the state of the keys list otherwise
 */
class EncryptionKeyCallback(
    val activity: EncryptionKeyActivity,
    val callback : Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (callback) {
            0 -> {
                // The cast only asserts the type and throws ClassCastException for anything else;
                // the view itself is not used.
                result as View
                EditEncryptionKeyDialog().show(activity.supportFragmentManager, "EditEncryptionKeyDialog")
            }
            else -> {
                val state = result as ContentState
                val isEmpty = state is EmptyResource
                // The add button shows only for EmptyResource; a ContentResource, for example,
                // hides it.
                activity.binding.fabAdd.visibility = if (isEmpty) View.VISIBLE else View.GONE
                when (state) {
                    is ContentResource -> {
                        activity.binding.contentView.showContent()
                        // The content is cast to a list without checking its element types.
                        activity.adapter.items = state.content as List<Any>
                    }
                    is EmptyResource -> {
                        activity.binding.contentView.showEmpty(activity.emptyState)
                        // When showHeader is set, an empty key list opens the password dialog
                        // right away.
                        if (activity.viewModel.showHeader) {
                            EditEncryptionKeyDialog().show(activity.supportFragmentManager, "EditEncryptionKeyDialog")
                        }
                    }
                    is ContentEmpty -> {
                        // ContentEmpty is the loading state that loadNotes publishes before the
                        // keys arrive.
                        activity.binding.contentView.showLoading()
                    }
                    is ErrorResource -> {
                        activity.binding.contentView.showError(state.error)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
