/*
 * Supplies the composable body for each fixed drawer entry below the notebook list, choosing
 * label, icon and selection test by kind. Each branch either skips when Compose reports no change,
 * or builds a ResourceText label, checks whether the current DrawerOption is that entry's type,
 * remembers an ActionCallback wrapping onClick and hands all of it to drawerEntry. The remembered
 * callback is rebuilt only when onClick changes or nothing was stored yet, so the same click
 * action object survives recompositions.
 */
package app.notebooks.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.notes.drawer.DrawerOption
import app.notes.drawer.FirstEntry
import app.notes.drawer.FooterEntry
import app.notes.drawer.FourthEntry
import app.notes.drawer.SecondEntry
import app.notes.drawer.ThirdEntry
import app.search.ActionCallback
import app.ui.state.ResourceText

/** Content of the fixed entries below the notebooks; each kind shows one entry, marked when it is the current selection. */
class ActionItemContent(
    val selected: DrawerOption,
    val onClick: Function1<Any?, Unit>,
    val kind: Int,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    /**
     * The lazy list calls this per item; the item scope is unused, the Composer does the
     * rendering, and flags decide whether the body may be skipped.
     */
    override fun invoke(
        itemScope: LazyItemScope,
        scope: Composer?,
        flags: Int,
    ) {
        // Kinds 0 to 3 map to FirstEntry through FourthEntry; any other value, including the 4
        // that NotebookListBuilder passes for the footer, renders the FooterEntry.
        when (kind) {
        0 -> {
            // The body runs unless the masked flags equal 16 and the composer is skipping at the
            // same time; with both true the group is skipped and the earlier output is kept.
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                val label = ResourceText(2131886801)
                val isMatch = selected is FirstEntry
                val composer = scope as Composer
                // The replaceable group brackets the remembered lookup so its stored slot stays
                // paired with this branch's key across recompositions.
                composer.startReplaceableGroup(9579520)
                val onClickCapture = onClick
                // changed compares onClick with the value recorded last time; together with the
                // Composer.Empty check, the callback is created on the first composition and again
                // whenever onClick is a different object.
                val changed = composer.changed(onClickCapture)
                var callback = composer.rememberedValue()
                if (changed || (callback == Composer.Empty)) {
                    // Each branch passes its own first argument, 9 through 13, alongside the
                    // captured onClick.
                    callback = ActionCallback(9, onClickCapture)
                    composer.updateRememberedValue(callback)
                }
                val action = callback as Function0<Unit>
                composer.endReplaceableGroup()
                // drawerEntry gets the label, an icon resource id, the selection state and the
                // remembered click action, and draws through the same composer.
                drawerEntry(label, 2131231005, isMatch, action, composer, 0)
            } else { scope.skipToGroupEnd() }
        }
        // Same steps as kind 0, testing for SecondEntry and passing 10 to ActionCallback.
        1 -> {
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                val label = ResourceText(2131886446)
                val isMatch = selected is SecondEntry
                val composer = scope as Composer
                composer.startReplaceableGroup(9592554)
                val onClickCapture = onClick
                val changed = composer.changed(onClickCapture)
                var callback = composer.rememberedValue()
                if (changed || (callback == Composer.Empty)) {
                    callback = ActionCallback(10, onClickCapture)
                    composer.updateRememberedValue(callback)
                }
                val action = callback as Function0<Unit>
                composer.endReplaceableGroup()
                drawerEntry(label, 2131230978, isMatch, action, composer, 0)
            } else { scope.skipToGroupEnd() }
        }
        // Same steps as kind 0, testing for ThirdEntry and passing 11 to ActionCallback.
        2 -> {
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                val label = ResourceText(2131886690)
                val isMatch = selected is ThirdEntry
                val composer = scope as Composer
                composer.startReplaceableGroup(9602659)
                val onClickCapture = onClick
                val changed = composer.changed(onClickCapture)
                var callback = composer.rememberedValue()
                if (changed || (callback == Composer.Empty)) {
                    callback = ActionCallback(11, onClickCapture)
                    composer.updateRememberedValue(callback)
                }
                val action = callback as Function0<Unit>
                composer.endReplaceableGroup()
                drawerEntry(label, 2131230989, isMatch, action, composer, 0)
            } else { scope.skipToGroupEnd() }
        }
        // Same steps as kind 0, testing for FourthEntry and passing 12 to ActionCallback.
        3 -> {
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                val label = ResourceText(2131886383)
                val isMatch = selected is FourthEntry
                val composer = scope as Composer
                composer.startReplaceableGroup(9612287)
                val onClickCapture = onClick
                val changed = composer.changed(onClickCapture)
                var callback = composer.rememberedValue()
                if (changed || (callback == Composer.Empty)) {
                    callback = ActionCallback(12, onClickCapture)
                    composer.updateRememberedValue(callback)
                }
                val action = callback as Function0<Unit>
                composer.endReplaceableGroup()
                drawerEntry(label, 2131230959, isMatch, action, composer, 0)
            } else { scope.skipToGroupEnd() }
        }
        else -> {
            // Reached for kind 4 from NotebookListBuilder and for any other kind outside 0 to 3,
            // so an unexpected kind still draws the footer entry.
            if ((flags and 81) != 16 || !(scope as Composer).skipping) {
                val label = ResourceText(2131886273)
                val isMatch = selected is FooterEntry
                val composer = scope as Composer
                composer.startReplaceableGroup(9627023)
                val onClickCapture = onClick
                val changed = composer.changed(onClickCapture)
                var callback = composer.rememberedValue()
                if (changed || (callback == Composer.Empty)) {
                    callback = ActionCallback(13, onClickCapture)
                    composer.updateRememberedValue(callback)
                }
                val action = callback as Function0<Unit>
                composer.endReplaceableGroup()
                drawerEntry(label, 2131230931, isMatch, action, composer, 0)
            } else { scope.skipToGroupEnd() }
        }
    }
    }
}
