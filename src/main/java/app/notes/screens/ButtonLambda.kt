/*
 * Packs two Compose content blocks into one three-argument function object, chosen by the variant
 * each constructor sets. Variant 0 renders UiUtils.LogsScreen with the invoke argument as the log
 * list plus the stored notes and flags. Variant 1 runs caller-supplied content, optionally
 * preceded by a progress indicator and spacer inside a replaceable group. The top-level lambdas
 * are invoked through composableCall with an explicit composer and flags.
 */
package app.notes.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.common.UiUtils
import app.notes2.Note
import logbook.LogbookEntry as LogEntry
import app.ui.compose.composableCall

/** UiUtils.LogsScreen, the log history, called below with the composer this class is given. */
private val logbookHistoryCall: @Composable (List<LogEntry>, List<Note>, Boolean, Boolean) -> Unit = { logs, notes, gotoNote, show -> UiUtils.LogsScreen(logs, notes, gotoNote, show) }

/** The leading progress indicator and the gap after it, called the same way. */
private val progressIndicatorCall: @Composable (Modifier, Color) -> Unit = { modifier, color -> CircularProgressIndicator(modifier, color, 3.dp) }
private val spacerCall: @Composable (Modifier) -> Unit = { Spacer(it) }

/**
 * content holds the List<Note> for variant 0 or the (Composer, Int) content function for variant
 * 1. invoke casts it back according to variant.
 */
class ButtonLambda private constructor(
    val variant: Int,
    val content: Any,
    val isExpanded: Boolean,
    val isCompact: Boolean,
) : Function3<Any?, Composer, Int, Unit> {

    constructor(noteEntities: List<Note>, isExpanded: Boolean, isCompact: Boolean) :
        this(0, noteEntities, isExpanded, isCompact)

    constructor(isExpanded: Boolean, isCompact: Boolean, content: (Composer, Int) -> Unit) :
        this(1, content, isExpanded, isCompact)

    /**
     * p1 is used only by variant 0, where it is cast to List<LogEntry>. p3 is read only by variant
     * 1.
     */
    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        when (variant) {
            0 -> {
                composableCall<Function6<List<LogEntry>, List<Note>, Boolean, Boolean, Composer, Int, Unit>>(logbookHistoryCall).invoke(p1 as List<LogEntry>, content as List<Note>, isExpanded, isCompact, p2, 72)
            }
            else -> {
                val composer = p2
                // Skips only when p3 masked with 81 equals 16 and the composer allows skipping.
                // For example, p3 = 18 gives 18 and 81 = 16, so it can skip, while p3 = 17 gives
                // 17 and always composes.
                if ((p3 and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The group brackets only the conditional indicator, so composition keeps the
                    // same group structure whether isExpanded is true or false.
                    // endReplaceableGroup must close it before content runs.
                    composer.startReplaceableGroup(-321325398)
                    // Leading indicator shown before the button content
                    if (isExpanded) {
                        val companion = Modifier
                        // An 18 dp indicator is followed by an 8 dp horizontal gap.
                        val modifier = companion.size(18.dp)
                        // isCompact chooses between two Color values for the indicator.
                        composableCall<Function4<Modifier, Color, Composer, Int, Unit>>(progressIndicatorCall).invoke(modifier, if (isCompact) Color.White else Color.Gray, composer, 6)
                        composableCall<Function3<Modifier, Composer, Int, Unit>>(spacerCall).invoke(companion.width(8.dp), composer, 6)
                    }
                    composer.endReplaceableGroup()
                    // Content runs after the group with 0 as its flags, whether or not the
                    // indicator was shown.
                    val content2 = content as Function2<Composer, Int, Unit>
                    content2.invoke(composer, 0)
                }
            }
        }
    }
}
