/*
 * Shows a teaser that points to the backups settings. Its views come from a checked lookup in
 * onCreateView, are filled in by onViewCreated, and are released in onDestroyView. The date of the
 * last backup is shown, or hidden when none is recorded. Two buttons get BackupTeaserClickListener
 * with kind 0 (open) and kind 1 (later). Each showing is recorded under "backupTeaserShown".
 */
package app.backup3

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.analytics.Analytics
import app.richcontent.AppHelpers
import app.setup.ActivityIntents
import app.ui2.ClickActionListener
import app.ui2.ResourcesHost
import androidx.viewbinding.ViewBindings
import databinding.BackupTeaserBinding
import java.time.Instant.now
import time.Timestamp
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.DateHelper
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import preferences.BackupSettings
import storage.putTimestamp

/**
 * Teaser dialog pointing the user to the backups section of the settings.
 */
class BackupTeaserDialog : ResourcesHost(), KoinComponent {
    /**
     * These are public so BackupTeaserClickListener can reach them, and each resolves through
     * getKoin only on its first use.
     */
    val settingsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<ActivityIntents>() }
    val analyticsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<Analytics>() }
    val backupPrefsLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<BackupSettings>() }

    /**
     * This is null before onCreateView and after onDestroyView, so each read goes through a safe
     * call.
     */
    private var binding: BackupTeaserBinding? = null

    /**
     * Back or an outside tap logs the same event as the later button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        analyticsLazy.value.logEvent("Dismissed backup teaser")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.backup_teaser, container, false)
        // Bind the views, reporting the first one that is missing
        var missingId = R.id.button_later
        val laterButton = ViewBindings.findChildViewById<View>(view, R.id.button_later) as Button?
        if (laterButton != null) {
            missingId = R.id.button_open
            val openButton = ViewBindings.findChildViewById<View>(view, R.id.button_open) as Button?
            if (openButton != null) {
                missingId = R.id.last_backup
                val lastBackupText = ViewBindings.findChildViewById<View>(view, R.id.last_backup) as TextView?
                if (lastBackupText != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<View>(view, R.id.title) as TextView? != null) {
                        // The layout root must be a RelativeLayout, or this cast throws.
                        val root = view as RelativeLayout
                        binding = BackupTeaserBinding().apply {
                            c = laterButton
                            d = openButton
                            f = lastBackupText
                        }
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Dropping the binding here stops the dialog from holding views after they are destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The default of 0 means no backup is recorded, and then the line is hidden.
        val lastBackup = backupPrefsLazy.value.sharedPreferences.getLong("lastBackup", 0)
        if (lastBackup > 0) {
            val lastBackupText = DateHelper.getReadableDate(requireContext(), lastBackup)
            (binding?.f as TextView?)?.text = getString(R.string.teaser_last_backup, lastBackupText)
        } else {
            (binding?.f as TextView?)?.isVisible = false
        }

        (binding?.d as Button?)?.setOnClickListener(
            ClickActionListener(BackupTeaserClickListener(this, 0))
        )

        (binding?.c as Button?)?.setOnClickListener(
            ClickActionListener(BackupTeaserClickListener(this, 1))
        )

        // Keep track of when the teaser is shown
        backupPrefsLazy.value.sharedPreferences.edit {
            // This is written on each view creation, so it holds the latest time the teaser was
            // shown.
            this.putTimestamp("backupTeaserShown", Timestamp(now()))
        }
    }

    /**
     * Each get call in this class resolves from this shared Koin instance.
     */
    override fun getKoin(): Koin = AppHelpers.getKoinInstance()
}
