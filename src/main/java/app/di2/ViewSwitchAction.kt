/*
 * A no-argument action for the migration screen that returns Unit. Kind 0 shows the migrator's
 * done state. Any other kind hides the progress view and shows the message view; both views must
 * exist, or the non-null assertions throw.
 */
package app.di2

import android.view.View
import nl.prinelia.notes.R
import nl.prinelia.notes.migration.MigrationActivity

class ViewSwitchAction(
    private val activity: MigrationActivity,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> activity.migrator.showDone()
            else -> {
                activity.findViewById<View>(R.id.progress)!!.visibility = View.GONE
                activity.findViewById<View>(R.id.message)!!.visibility =
                    View.VISIBLE
            }
        }
        return Unit
    }
}
