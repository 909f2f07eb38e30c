/*
 * Shows a short snackbar and suspends until it ends. Only when its action is tapped does it run
 * app.snackbarAction, and it skips that call if the action is null.
 */
package app.search

import app.ui.state.AppState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult

suspend fun SnackbarActionSuspend(
    store: ScaffoldState,
    message: String,
    actionLabel: String,
    app: AppState,
) {
    store.snackbarHostState.showSnackbar(message, actionLabel, SnackbarDuration.Short).let { result ->
        if (result == SnackbarResult.ActionPerformed) {
            app.snackbarAction?.run()
        }
    }
}
