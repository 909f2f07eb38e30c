/*
 * Snackbar action for sync errors: ids 0 and 1 both request a sync with false, and any other id
 * opens SyncStatusActivity. NotesActionHandler passes 0 for a full account, 1 for no connection
 * and 2 otherwise.
 */
package app.notes.ui2

import android.content.Intent
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.sync.status.SyncStatusActivity

class SyncStatusRunnable(private val ui: NotesActivity, private val actionId: Int) : Runnable {

    override fun run() {
        with(ui) {
            when (actionId) {
                0 -> syncController.requestSync(false)
                1 -> syncController.requestSync(false)
                else -> {
                    Intent(this, SyncStatusActivity::class.java)
                        .also(::startActivity)
                }
            }
        }
    }
}
