package app.notes.screens

import J0.c_2
import J0.t_2
import S.b_2
import T.l_2
import T.q_2
import common.appendLogbookTimestamp
import ui.dialog.AccountKind
import app.notes2.Note
import layout.WindowSizeLayout
import logs.LogEntry
import util.NotesUtils

/**
 * One class serves three call shapes. The variant value picks the target of invoke() and the types
 * that first to fourth are cast back to.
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
) : Function2<l_2, Int, Unit> {

    /**
     * Variant 0 builds a logbook timestamp row, and fourth holds the date span style.
     */
    constructor(
        header: c_2,
        entry: LogEntry,
        note: Note?,
        dateSpanStyle: t_2,
        isEnabled: Boolean,
        isChecked: Boolean,
        padding: Int,
    ) : this(0, header, entry, note, dateSpanStyle, isEnabled, isChecked, padding)

    /**
     * This is variant 2 even though it is declared second. The delegating call reorders the
     * arguments so category lands in third and the callback in fourth.
     */
    constructor(
        modifier: g0.l_2,
        windowSize: b_2,
        isEnabled: Boolean,
        category: AccountKind?,
        isChecked: Boolean,
        onSelectCategory: (AccountKind) -> Unit,
        padding: Int,
    ) : this(2, modifier, windowSize, category, onSelectCategory, isEnabled, isChecked, padding)

    constructor(
        title: String,
        summary: String,
        isEnabled: Boolean,
        isChecked: Boolean,
        onClick: () -> Unit,
        onDeleteClick: () -> Unit,
        padding: Int,
    ) : this(1, title, summary, onClick, onDeleteClick, isEnabled, isChecked, padding)

    override fun invoke(p1: l_2, p2: Int) {
        // Each branch's casts must match the constructor that set variant. Any value other than 0
        // or 1 takes the window-size branch.
        when (variant) {
            0 -> {
                val changed = q_2.V(padding or 1)
                appendLogbookTimestamp(first as c_2, second as LogEntry, third as Note?, fourth as t_2, isEnabled, isChecked,
                                       p1, changed)
            }
            1 -> {
                val changed = q_2.V(padding or 1)
                NotesUtils.switchPreferenceItem(first as String, second as String, isEnabled, isChecked, third as () -> Unit,
                                                fourth as () -> Unit, p1, changed)
            }
            else -> {
                val changed = q_2.V(padding or 1)
                WindowSizeLayout(
                    first as g0.l_2,
                    second as b_2,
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
