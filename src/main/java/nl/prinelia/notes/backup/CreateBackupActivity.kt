/*
 * Drives one manual backup. onCreate reads the target URI from the intent and starts
 * CreateBackupViewModel.createBackup once, and every uiState change is passed to a new
 * UiEventHandler. Back presses are ignored while the state is LOADING or ERROR, and also before
 * any state has been posted.
 */
package nl.prinelia.notes.backup

import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import backupflow.CreateBackupViewModel
import backupflow.ManualBackupState
import app.ui2.BaseToolbarActivity
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ProgressView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Create new manual backup.
 */
class CreateBackupActivity : BaseToolbarActivity() {

    private val viewModelLazy = viewModel<CreateBackupViewModel>()

    override fun onBackPressed() {
        val state = viewModelLazy.value.uiState.value ?: return
        if (state != ManualBackupState.LOADING && state != ManualBackupState.ERROR) {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_createbackup, null, false)
        // The layout is inflated by hand and checked for its required progress view, so a layout
        // lacking it fails at once with that view's resource name.
        if (ViewBindings.findChildViewById<ProgressView>(view, 2131296369) == null) {
            val resourceName = view.resources.getResourceName(2131296369)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        setContentView(view as LinearLayout)

        viewModelLazy.value.uiState.observe(this) { state -> UiEventHandler(this).handle(state) }
        // Skipped when the activity is recreated from saved state, so a rotation does not start a
        // second backup. The job runs in viewModelScope, which outlives the recreation.
        if (savedInstanceState == null) {
            val uri = intent.getParcelableExtra<Uri?>("uri") ?: error("Missing URI")
            val viewModel = viewModelLazy.value
            viewModel.viewModelScope.launch { viewModel.createBackup(uri) }
        }
    }
}
