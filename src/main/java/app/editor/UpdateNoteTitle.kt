/*
 * After a 500 ms pause, derives a title from the editor blocks and writes it into uiState when it
 * differs from the TitleBlock's title, then clears pendingJob. The first line of the first
 * TextBlock wins. Failing that, a localized created-on or updated-on label with today's
 * long-format date is used. Otherwise the title becomes an empty string.
 */
package app.editor

import app.blocks.CreatedBlock
import app.blocks.TextBlock
import app.blocks.TitleBlock
import app.blocks.UpdatedBlock
import app.time.toLocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Clock
import kotlinx.datetime.toJavaLocalDateTime
import nl.prinelia.notes.R
import app.common.withReplacedItem

internal class UpdateNoteTitle(private val viewModel: NoteEditorViewModel) {
    suspend operator fun invoke() {
        delay(500)
        val currentState = viewModel.uiState
        val blocks = currentState.value.blocks
        // With no TitleBlock this returns early and pendingJob is left as it is.
        val titleBlock = blocks.filterIsInstance<TitleBlock>().firstOrNull() ?: return

        val context = viewModel.noteRepository.context

        // Prefer the first line of the first text block as the title
        val textFromBlocks = blocks.filterIsInstance<TextBlock>()
            .firstOrNull()?.text?.lineSequence()?.firstOrNull()

        val finalTitle = when {
            !textFromBlocks.isNullOrBlank() ->
                textFromBlocks.take(140).trim()

            // CreatedBlock is checked before UpdatedBlock, so blocks holding both get the created
            // label; the date is always the current day, not a stored one.
            blocks.any { it is CreatedBlock } ->
                context.getString(R.string.created_on) + " " +
                        Clock.System.now().toLocalDateTime().toJavaLocalDateTime()
                            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

            blocks.any { it is UpdatedBlock }   ->
                context.getString(R.string.updated_on) + " " +
                        Clock.System.now().toLocalDateTime().toJavaLocalDateTime()
                            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

            else -> null
        }

        // Update title if changed
        if (titleBlock.content.title != finalTitle) {
            // A null finalTitle differs from any stored title, including "", so it always rewrites
            // the block, storing "".
            currentState.update {
                val updatedBlock = titleBlock.content.copy(title = finalTitle ?: "")
                // The new list comes from the blocks read before the update, with the new
                // TitleBlock placed at index 0.
                it.withBlocks(blocks.withReplacedItem(0, TitleBlock(updatedBlock)))
            }
        }

        viewModel.pendingJob = null
    }
}
