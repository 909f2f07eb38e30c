/*
 * Shares one (Composer, Int) function class among three deferred composable calls, chosen by the
 * variant each public constructor sets: 0 for appendLogbookTimestamp, 1 for
 * NotesUtils.switchPreferenceItem and 2 for WindowSizeLayout. Arguments are stored untyped in four
 * slots plus two booleans and cast back in invoke, so each slot's type depends on variant. Every
 * branch derives its flags from padding with bit 1 set and ignores p2.
 */
package app.notes.screens

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import common.appendLogbookTimestamp
import ui.dialog.AccountKind
import app.notes2.Note
import layout.WindowSizeLayout
import logs.LogEntry
import util.NotesUtils

/**
 * Slot contents per variant: 0 holds builder, entry, note and date style; 1 holds title, summary,
 * click and delete callbacks; 2 holds modifier, window size, category and selection callback.
 */
class MultiSectionLambda private constructor(
    val variant: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val isEnabled: Boolean,
    val isChecked: Boolean,
    val padding: Int,
) : Function2<Composer, Int, Unit> {

    constructor(
        header: AnnotatedString.Builder,
        entry: LogEntry,
        note: Note?,
        dateSpanStyle: SpanStyle,
        isEnabled: Boolean,
        isChecked: Boolean,
        padding: Int,
    ) : this(0, header, entry, note, dateSpanStyle, isEnabled, isChecked, padding)

    /**
     * The parameter order differs from the slot order here. category goes to the third slot and
     * onSelectCategory to the fourth, while the two booleans keep their own fields.
     */
    constructor(
        modifier: Modifier,
        windowSize: WindowSizeClass,
        isEnabled: Boolean,
        category: AccountKind?,
        isChecked: Boolean,
        onSelectCategory: (AccountKind) -> Unit,
        padding: Int,
    ) : this(2, modifier, windowSize, category, onSelectCategory, isEnabled, isChecked, padding)

    /**
     * Declared last but tagged variant 1. The variant number, not the constructor order, picks the
     * branch in invoke.
     */
    constructor(
        title: String,
        summary: String,
        isEnabled: Boolean,
        isChecked: Boolean,
        onClick: () -> Unit,
        onDeleteClick: () -> Unit,
        padding: Int,
    ) : this(1, title, summary, onClick, onDeleteClick, isEnabled, isChecked, padding)

    override fun invoke(p1: Composer, p2: Int) {
        // Any variant other than 0 or 1 reaches the WindowSizeLayout branch. The public
        // constructors only produce 0, 1 or 2.
        when (variant) {
            0 -> {
                val changed = updateChangedFlags(padding or 1)
                appendLogbookTimestamp(first as AnnotatedString.Builder, second as LogEntry, third as Note?, fourth as SpanStyle, isEnabled, isChecked,
                                       p1, changed)
            }
            1 -> {
                val changed = updateChangedFlags(padding or 1)
                NotesUtils.switchPreferenceItem(first as String, second as String, isEnabled, isChecked, third as () -> Unit,
                                                fourth as () -> Unit, p1, changed)
            }
            else -> {
                val changed = updateChangedFlags(padding or 1)
                WindowSizeLayout(
                    first as Modifier,
                    second as WindowSizeClass,
                    isEnabled,
                    third as AccountKind?,
                    isChecked,
                    fourth as (AccountKind) -> Unit,
                    p1,
                    changed
                )
            }
        }
    }
}
