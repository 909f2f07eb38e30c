/*
 * Wraps one of two composable calls behind a single (Composer, Int) function. The two public
 * constructors store their arguments in shared untyped slots: primary, secondary, flag, action,
 * content and extra. invoke casts each slot back to the type that its kind needs. A private
 * constructor lets both forms share one class.
 */
package app.pictures

import app.media.Picture
import app.richcontent.NotebookViewModel
import app.richcontent.PictureItem
import editor.toolbar.ToolbarIconButton
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Kind 0 draws a picture item, kind 1 draws a toolbar icon button.
class PictureItemContent private constructor(
    val kind: Int,
    val changed: Int,
    val primary: Any,
    val secondary: Any,
    val flag: Boolean,
    val action: Any,
    val content: Function2<*, *, *>,
    val extra: Any,
    val changedBits: Int)
    : (Composer, Int) -> Unit
{
    // Picture form. The picture goes to primary and imageModel to secondary. The three callbacks
    // fill action, content and extra in the order they are listed.
    constructor(
        changed: Int,
        picture: Picture,
        imageModel: Any,
        showControls: Boolean,
        onPictureClick: (Picture) -> Unit,
        onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
        onDeletePictureClick: (Picture) -> Unit,
        changedBits: Int,
    ) : this(0, changed, picture, imageModel, showControls, onPictureClick, onMovePictureClick, onDeletePictureClick, changedBits)

    // Button form. The slot order differs from the parameter order: modifier goes to action and
    // interactionSource goes to extra, and invoke undoes this when it casts.
    constructor(
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        interactionSource: MutableInteractionSource,
        content: (Composer, Int) -> Unit,
        changed: Int,
        changedBits: Int,
    ) : this(1, changed, onClick, onLongClick, enabled, modifier, content, interactionSource, changedBits)

    // The casts hold only because each constructor fills the slots with the matching types, so any
    // new constructor must keep the same slot layout for its kind.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The stored changed is passed as a plain first argument, while changedBits, with
                // bit 1 set and run through updateChangedFlags, becomes the flags.
                PictureItem(
                    this.changed,
                    primary as Picture,
                    secondary,
                    flag,
                    action as (Picture) -> Unit,
                    content as (Picture, NotebookViewModel) -> Unit,
                    extra as (Picture) -> Unit,
                    composer,
                    updateChangedFlags(changedBits or 1)
                )
            }
            else -> {
                // Any kind other than 0 lands here, though only 1 is ever built. The roles are
                // reversed compared with kind 0: the stored changed is updated with bit 1 set, and
                // changedBits passes through as is.
                ToolbarIconButton.drawIconButton(
                    primary as () -> Unit,
                    secondary as () -> Unit,
                    action as Modifier,
                    flag,
                    extra as MutableInteractionSource,
                    content as (Composer, Int) -> Unit,
                    composer,
                    updateChangedFlags(this.changed or 1),
                    changedBits
                )
            }
        }
    }
}
