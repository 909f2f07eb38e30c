/*
 * Runs one of two click actions, chosen by the constructor that built the object. The first
 * forwards dialog data and two states to UiUtils.dispatchViewData. The second either passes a
 * cloud account's type to a callback or flips a Boolean state.
 */
package app.notes.editor

import androidx.compose.runtime.MutableState
import app.notebook.model.EditDialogViewData
import app.ui.common.UiUtils
import feature.cloudaccounts.ui.CloudAccountViewData

class EditorSaveAction : () -> Unit {
    /**
     * Set to 0 by the first constructor and 1 by the second. invoke treats any value other than 0
     * as the account action.
     */
    val kind: Int
    val callback: Any?
    val target: Any
    val titleState: MutableState<Any?>
    val selectionState: Any?

    constructor(
        callback: Function3<*, *, *, *>,
        target: EditDialogViewData,
        titleState: MutableState<Any?>,
        selectionState: MutableState<Any?>,
    ) {
        this.kind = 0
        this.callback = callback
        this.target = target
        this.titleState = titleState
        this.selectionState = selectionState
    }

    /**
     * Parameters arrive in a different order from the first constructor: label, type callback,
     * account, then the toggle state.
     */
    constructor(
        callback: String?,
        target: Function1<*, *>,
        selectionState: CloudAccountViewData,
        titleState: MutableState<Any?>,
    ) {
        this.kind = 1
        this.callback = callback
        this.target = target
        this.selectionState = selectionState
        this.titleState = titleState
    }

    /**
     * In kind 0, the fields must still hold the types the first constructor accepted, because they
     * are cast back before dispatch.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                UiUtils.dispatchViewData(
                    callback as Function3<*, *, *, *>,
                    target as EditDialogViewData,
                    titleState,
                    selectionState as MutableState<Any?>,
                )
            }
            else -> {
                // With a label the account is selected, otherwise the list is toggled.
                if (callback as String? != null) {
                    (target as (Any?) -> Any?).invoke(
                        (selectionState as CloudAccountViewData).type
                    )
                } else {
                    // titleState must hold a non-null Boolean here, or the cast throws.
                    titleState.value = !(titleState.value as Boolean)
                }
            }
        }
    }
}
