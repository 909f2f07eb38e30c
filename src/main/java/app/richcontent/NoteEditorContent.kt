/*
 * Restart lambda for NoteBlockList: it keeps every argument and the three flag words of one call,
 * and invoke repeats that call on the composer it receives.
 */
package app.richcontent

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.files.FileStore
import app.menu.MenuOptions
import app.search.SearchHit
import app.time.NoteDate

@Suppress("LONG_PARAMETER_LIST")
class NoteEditorContent(
    val modifier: Modifier,
    val blocks: List<*>,
    val onEditNote: Function2<*, *, *>,
    val isInEditMode: Boolean,
    val noteDate: NoteDate,
    val onDataUpdate: Function1<*, *>,
    val files: FileStore,
    val onPictureClick: Function2<*, *, *>,
    val menuOptions: MenuOptions,
    val searchHit: SearchHit?,
    val onScrolledToSearchHit: () -> Unit,
    val padding: Float,
    val onUrlClick: Function1<*, *>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {

    override fun invoke(
        composer: Composer,
        changedFlags: Int
    ) {
        // The changedFlags argument is not used; the stored flags go through updateChangedFlags,
        // and or 1 sets the lowest bit of the first word, which Compose uses to force the call to
        // run instead of skipping.
        NoteBlockList(
            modifier,
            blocks,
            onEditNote,
            isInEditMode,
            noteDate,
            onDataUpdate,
            files,
            onPictureClick,
            menuOptions,
            searchHit,
            onScrolledToSearchHit,
            padding,
            onUrlClick,
            composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changed1),
            defaults
        )
    }
}
