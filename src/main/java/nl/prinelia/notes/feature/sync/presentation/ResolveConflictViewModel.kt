/*
 * Lets the user pick how to settle a sync conflict between the local note and the conflicting
 * version, and previews the chosen side. The caller must assign note and conflict first, then call
 * handleAction. handleAction turns the chosen action into a preview: a note paired with the
 * template state the resolver produced for it.
 */
package nl.prinelia.notes.feature.sync.presentation

import actions.ConflictAction
import analytics.AnalyticsManager
import androidx.lifecycle.ViewModel
import conflicts.SyncConflictRepository
import details.NoteRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import mapping.NoteInfoMapper
import model.Note
import model.NoteContent
import model.SyncConflict
import notes.NoteStore
import notes.SyncRepository
import rendering.NoteResolver
import templates.TemplateState

class ResolveConflictViewModel(
    private val analyticsManager: AnalyticsManager,
    private val noteRepository: NoteRepository,
    private val noteInfoMapper: NoteInfoMapper,
    private val noteStore: NoteStore,
    private val noteResolver: NoteResolver,
    private val syncRepository: SyncRepository,
    private val syncConflictRepository: SyncConflictRepository
) : ViewModel() {

    /**
     * Both are read by handleAction and buildNote, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var note: Note
    lateinit var conflict: SyncConflict

    val noteInfo = MutableStateFlow<Any?>(null)
    val selectedAction = MutableStateFlow(ConflictAction.None)
    /**
     * Null means no preview: either no side is chosen, Compare is chosen, or resolving failed.
     */
    val preview = MutableStateFlow<Pair<Note, TemplateState>?>(null)
    val events = MutableSharedFlow<Any>()

    /**
     * A failed getInfo result is rethrown by getOrThrow before any mapping happens.
     */
    private suspend fun loadNoteInfo(note: Note) =
        noteInfoMapper.map(noteRepository.getInfo(note).getOrThrow())

    /**
     * Builds a note from the conflicting version's content and modification date.
     */
    private fun buildNote() = Note(
        modified = conflict.modified,
        content = NoteContent(conflict.title, null)
    )

    /**
     * Each call replaces the previous preview. A failed resolve turns into null through getOrNull,
     * which clears the preview.
     */
    suspend fun handleAction(action: ConflictAction) {
        preview.value = when (action) {
            ConflictAction.None -> null

            // buildNote runs again for the pair, so the note shown is a fresh build from the
            // conflict and not the object passed to resolve.
            ConflictAction.UseRemote -> noteResolver.resolve(buildNote()).getOrNull()
                ?.let { buildNote() to it }

            ConflictAction.UseLocal -> noteResolver.resolve(note).getOrNull()
                ?.let { note to it }

            ConflictAction.Compare -> null
        }
    }

}
