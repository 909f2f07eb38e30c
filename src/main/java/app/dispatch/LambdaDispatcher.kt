/*
 * Packs many small zero-argument actions into one callable type, choosing the body by an integer
 * fixed at construction. Each body casts the captured target to the one type it expects, then
 * returns a value built from it or performs a side effect and returns Unit. A target whose type
 * doesn't match its kind fails with ClassCastException when invoked. Nothing is cached, so every
 * invoke call repeats the work, for example creating a new stream or inflating a fresh view.
 */
package app.dispatch

import android.util.TypedValue
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.backup4.BackupFragment
import binding.MigrationBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import nl.prinelia.notes.security.LoginActivity
import nl.prinelia.notes.util.views.ContentView
import nl.prinelia.notes.util.views.EmptyView
import app.core.ui.web.WebPageActivity
import security.FingerprintHelper
import app.settings.SettingsViewModel2
import app.storage2.AppFileLocations
import app.ui.SyncStatusHolder
import app.ui2.ResourcesHost
import java.io.File
import java.io.FileInputStream
import androidx.viewbinding.ViewBindings
import app.notes.ui4.TemplatesBinding
import app.storage2.Dispatchers as AppDispatchers

/**
 * Runs the body selected by [kind] against the captured [target].
 */
class LambdaDispatcher(target: Any, kind: Int) : () -> Any {
    val kind: Int = kind
    val target: Any = target
    /**
     * Returns Any, so callers must cast the result to the type produced by the kind they chose.
     */
    override fun invoke(): Any {
        // Each kind from 2 to 13 but 9 and 11 has its own body (0, 1, 9 and 11 are in
        // LambdaDispatcher.internal.kt); any other value reaches the else branch, which
        // casts target to BackupFragment.
        when (kind) {
            2 -> {
                val holder = target as SyncStatusHolder
                // Exposes the state flow as LiveData (default 5 s timeout).
                return holder.syncState.asLiveData(AppDispatchers.Default)
            }
            3 -> {
                val file = target as File
                // Opens a new stream on each call, which the caller must close; a missing or
                // unreadable file throws FileNotFoundException here.
                return FileInputStream(file)
            }
            4 -> {
                val fragment = target as ResourcesHost
                val displayMetrics = fragment.resources.displayMetrics
                // Converts 580 dp to pixels for the current screen density, and toInt truncates
                // the fraction; at density 2.0 this gives 1160.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 580.0f, displayMetrics).toInt()
            }
            5 -> {
                val locations = target as AppFileLocations
                // Builds only a path inside the current backups directory value; the file itself
                // is not created or checked.
                return File(locations.backupsDir.value, "migration.notesbackup.zip")
            }
            6 -> {
                val activity = target as WebPageActivity
                // Inflates with a null parent, so the root carries no parent layout params until
                // the caller attaches it.
                val view = activity.layoutInflater.inflate(2131492906, null, false)
                // Tracks which child view is missing, for the error message.
                var missingId = 2131296738
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131296738) as ProgressBar?
                if (progressBar != null) {
                    missingId = 2131296902
                    val webView = ViewBindings.findChildViewById<WebView>(view, 2131296902) as WebView?
                    if (webView != null) {
                        // The root must be a LinearLayout, otherwise the cast throws.
                        return MigrationBinding(view as LinearLayout, progressBar, webView)
                    }
                }
                // Reached once the first required child is absent, so the message names that
                // child.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            7 -> {
                val activity = target as TemplatesActivity
                val view = activity.layoutInflater.inflate(2131492903, null, false)
                // Tracks which child view is missing, for the error message.
                var missingId = 2131296430
                val contentView = ViewBindings.findChildViewById<ContentView>(view, 2131296430) as ContentView?
                if (contentView != null) {
                    missingId = 2131296500
                    val addButton = ViewBindings.findChildViewById<FloatingActionButton>(view, 2131296500) as FloatingActionButton?
                    if (addButton != null) {
                        missingId = 2131296747
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131296747) as RecyclerView?
                        if (recyclerView != null) {
                            // Needs all three children, checked in order, with a RelativeLayout
                            // root.
                            return TemplatesBinding(view as RelativeLayout, contentView, addButton, recyclerView)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            8 -> {
                val contentView = target as ContentView
                // Assumes the second child exists and is an EmptyView; a missing child or a
                // different type makes the cast throw.
                return contentView.getChildAt(1) as EmptyView
            }
            10 -> {
                val activity = target as WebDavSetupActivity
                activity.finish()
                return Unit
            }
            12 -> {
                val viewModel = target as SettingsViewModel2
                // The save runs in the view model's scope and is cancelled if the view model is
                // cleared, so Unit is returned before the save completes.
                viewModel.viewModelScope.launch {
                    viewModel.save()
                }
                return Unit
            }
            13 -> {
                val activity = target as LoginActivity
                return FingerprintHelper(activity)
            }
            else -> {
                val fragment = target as BackupFragment
                // Throws IllegalStateException when the fragment is not attached to an activity.
                return fragment.requireActivity()
            }
        }
    }
}
