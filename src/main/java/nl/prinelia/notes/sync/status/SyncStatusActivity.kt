/*
 * Shows the sync issues screen in Compose. Notes in a sync conflict come first, read from the
 * database on each resume, followed by the notebooks and notes that the view model reports as
 * having issues. An observer tied to the activity copies the view model's LiveData state into
 * Compose state. The screen then picks its body by the state's type: a list, an empty text, an
 * error text or nothing. Tapping a conflict opens the conflict screen for that note id, and the
 * top bar's button opens the logbook.
 */
package nl.prinelia.notes.sync.status

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import app.notes2.Note
import domain.AppDatabase
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.ui.ViewModel
import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import nl.prinelia.notes.R
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import notes.issue.NoteWithIssue
import notes.issue.NotebookWithIssue
import notes.issue.NotebooksWithIssueFinder
import notes.issue.NotesWithIssueFinder
import org.koin.android.ext.android.get

/**
 * The sync issues screen: the notebooks and notes that cannot be synchronised, with the sync
 * logbook one tap away.
 */
class SyncStatusActivity : ComponentActivity() {

    /**
     * ViewModelProvider keeps the instance across recreation, so the factory builds the view model
     * only when none is stored yet. It passes the two finders and the resources, and the finders'
     * dependencies come from Koin through get().
     */
    private val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ViewModel(
                NotebooksWithIssueFinder(get(), get()),
                NotesWithIssueFinder(get(), get(), get()),
                resources
            ) as T
        })[ViewModel::class.java]
    }

    /** The notes in a sync conflict, read again each time the screen shows. */
    private val conflicts = mutableStateOf<List<Note>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // Seeded with the current LiveData value, so the first frame already shows what is
                // known before the observer delivers anything.
                val state = remember { mutableStateOf<Any?>(viewModel.state.value) }
                // Keyed on the view model, so the observer is registered once for this composition
                // and removed when it leaves. Because it is tied to the activity, it only receives
                // values while the activity is at least started.
                DisposableEffect(viewModel) {
                    val observer = Observer<Any?> { state.value = it }
                    viewModel.state.observe(this@SyncStatusActivity, observer)
                    onDispose { viewModel.state.removeObserver(observer) }
                }
                Scaffold(topBar = {
                    TopAppBar(
                        title = { Text(stringResource(R.string.sync_info)) },
                        navigationIcon = { IconButton(onClick = { onBackPressed() }) { Icon(Icons.Filled.ArrowBack, null) } },
                        actions = { TextButton(onClick = { openLogbook() }) { Text(stringResource(R.string.logbook)) } },
                    )
                }) { padding ->
                    Column(Modifier.fillMaxSize().padding(padding)) {
                        // The notes whose text changed on both sides: each opens the conflict screen.
                        if (conflicts.value.isNotEmpty()) {
                            Text(stringResource(R.string.conflict_resolution_dialog_title), Modifier.padding(16.dp), style = MaterialTheme.typography.subtitle1)
                            // Each conflicting note is a tappable row that opens the conflict
                            // screen with its id. This list stays empty until the read started in
                            // onResume completes.
                            conflicts.value.forEach { note ->
                                Text(note.title.title, Modifier.fillMaxWidth().clickable { openConflict(note.id) }.padding(16.dp))
                                Divider()
                            }
                        }
                        // Chooses the body by the state's type; any other value, null among them,
                        // shows nothing below the conflicts.
                        when (val content = state.value) {
                            is ContentResource -> LazyColumn {
                                // The content is cast to a list of unknown element type, and each
                                // entry is matched by kind below. An entry that is neither kind
                                // draws no text but still gets a divider.
                                val issues = content.content as List<*>
                                items(issues.size) { index ->
                                    when (val issue = issues[index]) {
                                        is NotebookWithIssue -> Text(issue.notebookTitle, Modifier.padding(16.dp))
                                        is NoteWithIssue -> Text("${issue.notebookTitle} / ${issue.noteTitle}", Modifier.padding(16.dp))
                                    }
                                    Divider()
                                }
                            }
                            is EmptyResource -> Text(stringResource(R.string.sync_status_no_issues), Modifier.padding(16.dp))
                            is ErrorResource -> Text(content.error.message ?: content.error.toString(), Modifier.padding(16.dp))
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning from the conflict screen refreshes the list. Only
        // notes whose sync issue carries a conflict id count here; other issues are left to the
        // view model's list.
        lifecycleScope.launch {
            conflicts.value = get<AppDatabase>().getNotesWithSyncIssues().filter { it.syncInfo.issue?.syncConflictId != null }
        }
    }

    /** The conflict screen for the note. */
    fun openConflict(noteId: Long) {
        startActivity(Intent(this, ResolveConflictActivity::class.java).putExtra("noteId", noteId))
    }

    /** The logbook, showing the sync entries. */
    fun openLogbook() {
        startActivity(Intent(this, LogbookViewerActivity::class.java).putExtra("tag", "Sync"))
    }

    /**
     * Other screens build the intent through this, so none of them needs to know the class.
     */
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SyncStatusActivity::class.java)
    }
}
