/*
 * Builds explicit Intents for the login, settings and note editor screens; the login and settings
 * builders fulfil the CloudClient contract. Each method only creates and returns an Intent, so
 * callers must start it, and the receiving activity must read every extra under the exact key
 * string used here.
 */
package app.setup

import android.content.Context
import android.content.Intent
import app.analytics.Analytics
import app.ui2.CloudClient
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.security.LoginActivity

/**
 * Creates objects that can be used to navigate throughout the app.
 */
class ActivityIntents(
    private val repository: Analytics
) : CloudClient {

    /** The analytics the settings handlers log their links with. */
    val analytics: Analytics get() = repository

    override fun loginIntent(
        context: Context,
        loginButtonTextResId: Int
    ): Intent {
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity to the front and finishes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("loginButtonTextResId", loginButtonTextResId)
        return intent
    }

    override fun createIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)

    fun newNoteInNotebook(context: Context, notebookId: Long): Intent {
        return Intent(context, EditNoteActivity::class.java)
            .putExtra("notebookId", notebookId)
    }

    /**
     * The id keys are camelCase but the two focus keys are snake_case, so readers must match each
     * spelling exactly.
     */
    fun editNoteAtFocus(
        context: Context,
        noteId: Long,
        focusItemIndex: Int,
        focusItemOffset: Int
    ): Intent {
        return Intent(context, EditNoteActivity::class.java)
            .putExtra("noteId", noteId)
            .putExtra("focus_item_index", focusItemIndex)
            .putExtra("focus_item_offset", focusItemOffset)
    }
}
