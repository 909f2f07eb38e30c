/*
 * Stores the arguments of one deferred composable call and replays it when invoked with a
 * Composer: kind 0 calls SectionTitle, kind 1 calls TitleText and any other kind calls ActionIcon.
 * The five fields are shared by all three calls, so what each one holds depends on kind, and their
 * types are checked only by the casts in invoke.
 */
package app.ui.state

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import app.ui.action.ActionIcon
import app.ui.section.SectionTitle
import app.ui.title.TitleText

/**
 * Recomposes one of three composables, chosen by [kind].
 */
class ActionComposer : (Composer, Int) -> Unit {

    private val kind: Int
    private val modifierOrIcon: Any
    private val titleOrOnClick: Any
    private val changedOrValue: Int
    private val defaultsOrChanged: Int

    /**
     * The caller picks kind; for kind 0 title must be a UiText and for kind 1 an AnnotatedString,
     * or invoke throws a ClassCastException.
     */
    constructor(
        modifier: Modifier,
        title: Any,
        changedOrValue: Int,
        defaultsOrChanged: Int,
        kind: Int
    ) {
        this.kind = kind
        modifierOrIcon = modifier
        titleOrOnClick = title
        this.changedOrValue = changedOrValue
        this.defaultsOrChanged = defaultsOrChanged
    }

    /**
     * Always builds the ActionIcon case, with value in the plain-value slot and changed in the
     * mask slot.
     */
    constructor(
        icon: ImageVector,
        value: Int,
        onClick: () -> Unit,
        changed: Int
    ) {
        kind = 2
        modifierOrIcon = icon
        changedOrValue = value
        titleOrOnClick = onClick
        defaultsOrChanged = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is unused. Kind 0 takes changedOrValue as its changed mask and
        // defaultsOrChanged as defaults, while kinds 1 and 2 take changedOrValue as a plain value
        // and defaultsOrChanged as the mask. Each mask gets its lowest bit set before
        // updateChangedFlags.
        when (kind) {
            0 -> SectionTitle(
                modifierOrIcon as Modifier,
                titleOrOnClick as UiText,
                composer,
                updateChangedFlags(changedOrValue or 1),
                defaultsOrChanged
            )
            1 -> TitleText(
                modifierOrIcon as Modifier,
                titleOrOnClick as AnnotatedString,
                changedOrValue,
                composer,
                updateChangedFlags(defaultsOrChanged or 1)
            )
            else -> ActionIcon(
                modifierOrIcon as ImageVector,
                changedOrValue,
                titleOrOnClick as () -> Unit,
                composer,
                updateChangedFlags(defaultsOrChanged or 1)
            )
        }
    }
}
