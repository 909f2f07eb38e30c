/*
 * Shows the backup list from BackupViewModel and lets the user open a backup or import one passed
 * in by intent. The view model's uiState switches a ContentView between loading, empty, error and
 * content, and the content list feeds the ItemsAdapter. Clicking a BackupItem opens BackupFragment
 * with the file name as its argument. When started through newIntent, the activity imports the
 * given URI instead of refreshing the list. Each import event shows a confirmation dialog.
 */
package nl.prinelia.notes.backup

import security.PasswordBaseActivity
import adapters.ItemsAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup3.BackupViewModel
import notes.model.BackupItem
import notes.model.UnknownBackup
import app.ui2.CloudClient
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import app.backup3.BackupsDismissListener
import androidx.appcompat.app.AlertDialog
import app.ui2.ItemClickListener
import ui.ChildAttachListener
import app.ui2.RecyclerClickListener
import app.backup4.BackupFragment
import extensions.addItemDecorationIfLinear
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ContentView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * List with backups.
 */
class BackupsActivity : PasswordBaseActivity(), ItemClickListener {

    val activityIntentFactory: CloudClient by inject()
    /**
     * Lazy, so the adapter is built on first use in onCreate rather than during construction.
     */
    private val adapterLazy = lazy { ItemsAdapter(this) }
    private val viewModelLazy = viewModel<BackupViewModel>()

    override fun onItemClick(recyclerView: RecyclerView, position: Int, view: View) {
        // getOrNull returns null for a position outside the current list. Rows that are not
        // BackupItem fall through the type check and do nothing.
        val backup = adapterLazy.value.items.getOrNull(position)
        if (backup is BackupItem) {
            val newFragment = BackupFragment()
            val args = Bundle()
            // BackupFragment receives only the backup's name, under the "filename" key.
            args.putString("filename", backup.name)
            newFragment.arguments = args
            newFragment.show(supportFragmentManager, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backups)
        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())

        val recycler: RecyclerView = ActivityCompat.requireViewById(this, R.id.backups_recycler)
        recycler.adapter = adapterLazy.value
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecorationIfLinear()
        // Attach the click support only once per RecyclerView
        if (recycler.getTag(2131296567) as ChildAttachListener? == null) {
            recycler.addOnChildAttachStateChangeListener(ChildAttachListener(RecyclerClickListener(recycler, this)))
        }

        val contentView: ContentView = ActivityCompat.requireViewById(this, R.id.backups_contentView)
        contentView.setActivityIntentFactory(activityIntentFactory)

        // Observed with this activity as lifecycle owner, so states arrive only while it is
        // started. ContentEmpty is shown as loading, not as an empty list.
        viewModelLazy.value.uiState.observe(this) { state ->
            when (state) {
                is ContentResource -> {
                    contentView.showContent()
                    // The content goes to the adapter as a plain list of any rows; onItemClick
                    // later checks each row's type.
                    adapterLazy.value.items = state.content as List<Any>
                }
                is EmptyResource -> contentView.showEmpty(state.emptyState)
                is ErrorResource -> contentView.showError(state.error)
                ContentEmpty -> contentView.showLoading()
            }
        }
        // An importUri extra switches the screen into import mode: the backup is imported as an
        // UnknownBackup and the list is not refreshed here. The !! relies on the extra holding a
        // Uri, as newIntent puts it.
        if (intent != null && intent.hasExtra("importUri")) {
            val uri = intent.getParcelableExtra<Uri>("importUri")!!
            val backup = UnknownBackup(uri)
            viewModelLazy.value.importBackup(backup, null)
        } else {
            viewModelLazy.value.refreshBackups()
        }

        // A finished import is confirmed; closing the dialog opens the notes.
        viewModelLazy.value.events.observe(this) {
            AlertDialog.Builder(this).setMessage(R.string.backupImported)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(BackupsDismissListener(this)).show()
        }
    }

    /**
     * Always true, so onCreate always shows the up arrow in the toolbar.
     */
    fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    companion object {
        /** Opens the backups list importing the backup at [uri]. */
        @JvmStatic
        fun newIntent(context: Context, uri: Uri): Intent =
            Intent(context, BackupsActivity::class.java).putExtra("importUri", uri)
    }
}
