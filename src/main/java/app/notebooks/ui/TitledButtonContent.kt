package app.notebooks.ui

// Moved out of the build: nothing constructs this recomposition lambda. Kind 0 restarted the
// drawer entry, now the ordinary @Composable DrawerEntry that restarts itself; kind 1 calls a
// NotesUtils.textButtonRow that stands nowhere.

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import util.NotesUtils
import app.ui.state.Icon

/** Recomposition lambda for a titled button: kind 0 with an icon resource, kind 1 a text button. */
class TitledButtonContent : Function2<Composer?, Int, Unit> {
    val kind: Int
    val title: Any
    val enabled: Boolean
    val onClick: Function0<Unit>
    val changed: Int
    val changedFlags: Int

    constructor(
        title: String,
        enabled: Boolean,
        onClick: Function0<Unit>,
        changed: Int,
        changedFlags: Int,
    ) {
        this.kind = 1
        this.title = title
        this.enabled = enabled
        this.onClick = onClick
        this.changed = changed
        this.changedFlags = changedFlags
    }

    /**
     * This constructor reuses fields: subtitle is kept in changed and evenPad in enabled, so their
     * meaning depends on kind.
     */
    constructor(icon: Icon, subtitle: Int, evenPad: Boolean, onClick: Function0<Unit>, changedFlags: Int) {
        this.kind = 0
        this.title = icon
        this.changed = subtitle
        this.enabled = evenPad
        this.onClick = onClick
        this.changedFlags = changedFlags
    }

    override fun invoke(
        scope: Composer?,
        flags: Int,
    ) {
        when (this.kind) {
    // Kind 0 marks changedFlags with bit 1. Kind 1 marks changed instead and passes changedFlags
    // through untouched.
    0 -> com.bumptech.glide.d_2.b(this.title as Icon, this.changed, this.enabled, this.onClick, scope, updateChangedFlags(this.changedFlags or 1))
    else -> run { NotesUtils.textButtonRow(this.title as String, this.enabled, this.onClick, scope, updateChangedFlags(this.changed or 1), this.changedFlags) }
}
    }
}
