/*
 * A one-argument callback: it casts the value to a nullable SizeKind, which throws for any other
 * non-null type, and writes the chosen Boolean test to the target.
 */
package app.notes.ui2

import app.common.MutableBoolLiveData
import app.ui.MediumSize
import app.ui.LargeSize
import app.ui.ExtraLargeSize
import app.ui.Size2
import app.ui.SizeKind

/** Stores in [targetFlow] whether a size kind counts as large (case 0) or as small (other cases). */
class EntryKindCheck(
    val targetFlow: MutableBoolLiveData,
    val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        val kind = (value as SizeKind?)
        when (caseIndex) {
            0 -> {
        targetFlow.value = run {
                        (kind is Size2 && (kind is MediumSize || kind is LargeSize ||
                            (kind is ExtraLargeSize && kind.height > 10)))
        }
        return Unit
            }
            else -> {
        // This is not simply case 0 negated: a null or non-Size2 kind is false in both cases, and
        // an ExtraLargeSize of height 10 is true here.
        targetFlow.value = run {
                kind is Size2 && !(kind is MediumSize) &&
                    !(kind is LargeSize) &&
                    !(kind is ExtraLargeSize && kind.height > 10)
        }
        return Unit
            }
        }
    }
}
