/*
 * Holds the editing state of one note and exposes it to the screen through a LiveData for
 * messages, a state holder and a set of one-shot event channels. Saving starts in startSaving,
 * which launches a coroutine in viewModelScope that deletes the pictures queued in deletedPictures
 * through the pictures repository. saveDraft copies a DraftInput into a NoteDraft, records its id
 * and edit mode on the view model, saves it through noteSaver and passes the returned images to
 * publishContent. publishContent combines those images with the icons of the TEMPLATES entries
 * that apply to the text in the current editMode and posts the result as a TemplateState.
 */
package nl.prinelia.notes.notes.edit

import analytics.AnalyticsManager
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.Picture
import disposables.CompositeDisposable
import drafts.DraftNoteRepository
import editing.DraftInput
import editing.EditMode
import editing.NoteDraft
import editing.NoteState
import events.SingleLiveEvent
import events.StateHolder
import kotlinx.coroutines.launch
import logging.Logger
import notes.NotesRepository
import onboarding.OnboardingTracker
import pictures.PicturesRepository
import preferences.UserPreferences
import saving.NoteSaver
import sync.SyncStatusRepository
import templates.TemplatesRepository
import templating.TemplateState

internal class EditNoteViewModel(
    private val analyticsManager: AnalyticsManager,
    private val draftNoteRepository: DraftNoteRepository,
    private val notesRepository: NotesRepository,
    private val noteSaver: NoteSaver,
    private val picturesRepository: PicturesRepository,
    private val prefs: UserPreferences,
    private val settings: OnboardingTracker,
    private val syncStatusRepository: SyncStatusRepository,
    private val templatesRepository: TemplatesRepository
) : ViewModel() {

    val messages = MutableLiveData<Message?>()
    val noteState = StateHolder(NoteState(0L))
    val titleEvents = SingleLiveEvent<String>()
    val contentEvents = SingleLiveEvent<String>()
    val dateEvents = SingleLiveEvent<String>()
    val tagEvents = SingleLiveEvent<String>()
    val pictureEvents = SingleLiveEvent<Pictures.Event>()
    val contentUpdates = SingleLiveEvent<TemplateState>()
    val saveEvents = SingleLiveEvent<SaveNote.Result>()
    val errorEvents = SingleLiveEvent<String>()
    val loadingEvents = SingleLiveEvent<Boolean>()
    val finishEvents = SingleLiveEvent<ViewNote>()
    val navigationEvents = SingleLiveEvent<Navigation>()

    /**
     * Set to true once content has been published.
     */
    private var contentUpdated = false

    private var originalTitle: String? = null
    private var originalContent: String? = null
    private var originalDate: String? = null
    private var lastSaveTime = 0L
    private var editMode = EditMode.DEFAULT

    /**
     * Pictures waiting to be deleted, drained by deletePictures each time startSaving runs and
     * refilled with the whole batch if a delete throws.
     */
    private val deletedPictures = mutableListOf<Picture>()

    private val pictures = mutableListOf<Picture>()

    /**
     * Readable from outside but written only inside this class, where saveDraft copies the draft's
     * id into it.
     */
    internal var noteId = 0L
        private set

    private val disposables = CompositeDisposable()

    /**
     * Built on first access, so the Debouncer is tied to viewModelScope and is cancelled with it
     * when the view model is cleared; title and content edits each get their own instance.
     */
    private val titleSaveJob by lazy {
        Debouncer(viewModelScope) { startSaving() }
    }
    private val contentSaveJob by lazy {
        Debouncer(viewModelScope) { startSaving() }
    }

    /**
     * Reads editMode, so callers must set the mode before calling, as saveDraft does. Example:
     * drawables [a, b] and one matching template with icon t give [b, a, t].
     */
    private fun publishContent(content: String, drawables: List<Drawable>) {
        val images = TEMPLATES
            .filter { it.shouldInsert(content, noteMode = editMode) }
            .map { it.getIcon() }

        val editImages = drawables.reversed() + images

        contentUpdates.value = TemplateState(editImages)
        contentUpdated = true
    }

    /**
     * Each call launches a separate coroutine; it runs on the main dispatcher that viewModelScope
     * uses by default.
     */
    fun startSaving() {
        viewModelScope.launch {
            deletePictures(this@EditNoteViewModel, deletedPictures)
        }
    }

    companion object {
        /**
         * Takes the view model as a parameter because a companion function has no instance of its
         * own, and it reaches the private repository through that parameter.
         */
        private suspend fun deletePictures(
            viewModel: EditNoteViewModel,
            deletedPictures: MutableList<Picture>
        ) {
            // With an empty queue nothing is logged and the repository is never called.
            if (deletedPictures.isNotEmpty()) {
                Logger.log("Going to delete pictures that were removed")

                // The list is cleared before the first delete suspends, so another call finds
                // nothing left to delete. An exception puts the pictures back in the list.
                val pending = deletedPictures.toList()
                deletedPictures.clear()
                try {
                    for (deletedPicture in pending) {
                        viewModel.picturesRepository.delete(deletedPicture)
                    }
                } catch (e: Exception) {
                    // The whole batch goes back, including pictures already deleted before the
                    // failure, so the next startSaving call asks to delete those again.
                    deletedPictures.addAll(pending)
                    throw e
                }
            }
        }

        /**
         * noteId and editMode are set before the save, so they keep their new values even when the
         * save fails; getOrThrow then throws, and publishContent is skipped.
         */
        private suspend fun saveDraft(
            viewModel: EditNoteViewModel,
            input: DraftInput
        ) {
            val draftNote = NoteDraft(
                title = input.title,
                id = input.id,
                content = input.content,
                notebookId = input.notebookId
            )
            viewModel.noteId = draftNote.id
            // Must come before publishContent, whose template filter reads editMode.
            viewModel.editMode = draftNote.content.mode

            val result = viewModel.noteSaver.save(draftNote).getOrThrow()
            viewModel.publishContent(
                draftNote.content.text,
                result.images
            )
        }
    }
}
