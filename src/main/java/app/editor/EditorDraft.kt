package app.editor

import app.drafts.DraftStore
import app.notes2.DraftNote
import editor.toRichTextBlocks
import org.koin.java.KoinJavaComponent

/**
 * The editor's draft: what is written, under the draft keys of the preferences, until a save of
 * the note clears it (SaveDraftAction's keys; that class is a coroutine body the build can't take).
 */
private val drafts: DraftStore get() = KoinJavaComponent.get(DraftStore::class.java)

/** Writes the title, text, notebook and colour as the draft; nothing while loading or while all is blank. */
internal fun NoteEditorViewModel.saveDraft() {
  if (!isLoaded) return
  val content = toRichTextBlocks(uiState.value.blocks)
  val title = content.firstTitle ?: ""
  val body = content.renderWithAttachments(emptyList())
  if (title.isBlank() && body.isBlank()) return
  drafts.settings.preferences.edit()
    .putLong("draftNoteId", currentNote?.id ?: 0L)
    .putLong("draftNotebookId", dateState.value.id.value)
    .putString("draftTitle", title)
    .putString("draftText", body)
    .putString("draftColorName", content.firstPayload?.name)
    .apply()
  settings.setDraftPending(true)
}

/** The draft of a note that was never stored, which a new note takes up. */
internal suspend fun NoteEditorViewModel.newNoteDraft(): DraftNote? =
  loadDraft().getOrNull()?.takeIf { it.id.id == 0L }
