package app.backup3

import android.content.Intent
import android.view.View
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

/**
 * Handles the teaser's buttons: kind 0 opens the backups section of the settings,
 * any other kind dismisses the teaser.
 */
class BackupTeaserClickListener(private val dialog: BackupTeaserDialog, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                dialog.analyticsLazy.value.logEvent("Tapped backup teaser")
                // Open the backups section of the settings
                dialog.settingsLazy.value
                val intent = Intent(dialog.requireContext(), SettingsActivity::class.java)
                // Tells SettingsActivity to show its backups section.
                intent.putExtra("viewBackupsSection", true)
                dialog.startActivity(intent)

                // Dismissed after starting the activity so the teaser does not stay behind the
                // settings.
                dialog.dismiss()
            }

            else -> {
                // Same event name as onCancel, so the Later button and a cancel are counted alike.
                dialog.analyticsLazy.value.logEvent("Dismissed backup teaser")
                dialog.dismiss()
            }
        }
    }
}
