/*
 * Saves an introduction note with a blue title and a body text, both taken from string resources.
 * Either outcome is only logged. Afterwards it launches a separate coroutine that stores terms
 * acceptance and signals the UI.
 */
package app.onboarding

import androidx.lifecycle.viewModelScope

import app.notes2.InsertResult
import app.notes2.NoteColor
import app.richcontent.RichContent
import app.richtext2.TextRichContentItem
import app.richtext2.TitleRichContentItem

import kotlinx.coroutines.launch

import logging.Log2

import nl.prinelia.notes.R
import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel

/**
 * Inserts an introduction note when the app is used for the first time.
 */
class FirstStartNoteCreator(private val viewModel: OnboardingViewModel) {

  suspend fun create() {
    // Passes 0L as the id and InsertResult(0L). The onFailure and onSuccess calls below only log
    // the result.
    viewModel.noteUpdater.saveNote(
      0L,
      insertResult = InsertResult(0L),
      richContent = RichContent(
        items = listOf(
          TitleRichContentItem(
            title = viewModel.context.getString(R.string.first_start_note_title),
            color = NoteColor.BLUE
          ),
          TextRichContentItem(
            viewModel.context.getString(R.string.first_start_note_content)
          )
        )
      )
    ).onFailure {
      Log2.e(it, "Failed to create first start note")
    }.onSuccess {
      Log2.i("Created first start note")
    }

    // Runs whether or not the save succeeded. Because it is launched in viewModelScope, create()
    // returns without waiting for the preference write or the event.
    viewModel.viewModelScope.launch { AcceptTermsSaver(viewModel).save() }
  }
}
