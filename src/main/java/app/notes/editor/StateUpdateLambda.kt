/*
 * Factories for setter lambdas on Compose state. Calling a factory changes nothing; the captured
 * MutableState is written only when the returned lambda runs. Most of the lambdas write a fixed
 * value, while toggleExpanded and nextRestorePage derive the new value from the current one.
 */
package app.notes.editor

import androidx.compose.runtime.MutableState
import app.flow.DeleteMethod

/**
 * deleteClick reads a State<DeleteMethod> at click time, so a choice written here is what it
 * reports when it is given the same state.
 */
internal fun selectMoveNotes(deleteMethod: MutableState<DeleteMethod>): () -> Unit = {
    deleteMethod.value = DeleteMethod.MOVE_NOTES
}

internal fun selectDeleteNotes(deleteMethod: MutableState<DeleteMethod>): () -> Unit = {
    deleteMethod.value = DeleteMethod.DELETE_NOTES
}

internal fun expand(expanded: MutableState<Boolean>): () -> Unit = {
    expanded.value = true
}

internal fun collapse(expanded: MutableState<Boolean>): () -> Unit = {
    expanded.value = false
}

/**
 * Reads and then writes the same state, so two calls restore the starting value.
 */
internal fun toggleExpanded(expanded: MutableState<Boolean>): () -> Unit = {
    expanded.value = !expanded.value
}

/**
 * Writing null clears the holder whatever T is.
 */
internal fun <T> clearScrollToSearchHit(scrollToSearchHit: MutableState<T?>): () -> Unit = {
    scrollToSearchHit.value = null
}

/** Steps through restore pages 0 to 3, wrapping back to 0. */
internal fun nextRestorePage(restorePage: MutableState<Int>): () -> Unit = {
    restorePage.value = restorePage.value + 1
    if (restorePage.value > 3) {
        // From 3, the increment gives 4, which is over 3, so the page goes back to 0. From 0 to 2
        // the step just adds one.
        restorePage.value = 0
    }
}

internal fun showAddDialog(showAddDialog: MutableState<Boolean>): () -> Unit = {
    showAddDialog.value = true
}

internal fun hideAddDialog(showAddDialog: MutableState<Boolean>): () -> Unit = {
    showAddDialog.value = false
}

/**
 * Does the same clearing as the end of wipeConfirmClick, but without running a wipe.
 */
internal fun <T> hideWipeDialog(showWipeDialog: MutableState<T?>): () -> Unit = {
    showWipeDialog.value = null
}

internal fun hideOptions(showOptions: MutableState<Boolean>): () -> Unit = {
    showOptions.value = false
}

internal fun showPrivacyPrefs(showPrivacyPrefs: MutableState<Boolean>): () -> Unit = {
    showPrivacyPrefs.value = true
}

internal fun hidePrivacyPrefs(showPrivacyPrefs: MutableState<Boolean>): () -> Unit = {
    showPrivacyPrefs.value = false
}
