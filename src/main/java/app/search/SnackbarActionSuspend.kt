package app.search

import app.ui.state.AppState

suspend fun SnackbarActionSuspend(
    store: N.m2_2,
    message: String,
    actionLabel: String,
    app: AppState,
) {
    // Only ActionPerformed runs snackbarAction. Dismissal or a null action does nothing.
    store.b.a(message, actionLabel, N.p2_2.Short).let { result ->
        if (result == N.F2_2.ActionPerformed) {
            app.snackbarAction?.run()
        }
    }
}
