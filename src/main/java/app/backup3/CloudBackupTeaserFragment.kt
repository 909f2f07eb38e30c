/*
 * Shows a teaser with two buttons for automated cloud backups. Enabling logs an analytics event,
 * opens SettingsActivity with a boolean extra asking to turn automated cloud backups on, and
 * dismisses the teaser. Declining sets the backup frequency to Never and dismisses it. The
 * services come from Koin injection and are resolved lazily on first use.
 */
package app.backup3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.Analytics
import preferences.BackupFrequency
import preferences.BackupSettings
import org.koin.android.ext.android.inject as serviceLookup
import app.ui2.CloudClient
import app.ui2.ResourcesHost
import app.ui2.ClickActionListener as ViewClickListener
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

/**
 * Teaser to set up automated cloud backups.
 */
class CloudBackupTeaserFragment : ResourcesHost() {
  private val tracker by serviceLookup<CloudClient>()
  private val analytics by serviceLookup<Analytics>()
  private val settings by serviceLookup<BackupSettings>()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.cloudbackups_teaser_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The !! throws if the inflated layout lacks this id, so both buttons depend on
    // cloudbackups_teaser_fragment defining them.
    view.findViewById<View>(R.id.teaserEnable)!!.setOnClickListener(ViewClickListener {
      analytics.logEvent("Tapped cloud backup teaser")

      // Open the settings screen with automated cloud backups enabled.
      val intent = Intent(requireContext(), SettingsActivity::class.java)
      intent.putExtra("enableAutomatedCloudBackups", true)
      startActivity(intent)
      dismiss()
    })

    view.findViewById<View>(R.id.teaserNeverShow)!!.setOnClickListener(ViewClickListener {
      settings.setBackupFrequency(BackupFrequency.Never)
      dismiss()
    })
  }
}
