/*
 * Handles a back or navigation press by reading state at press time: on the BACK screen it sends
 * NavigateBack to onAppAction, otherwise it launches a coroutine that opens the drawer unless the
 * drawer is already open.
 */
package app.search

import app.navigation.ScreenAction
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.DrawerState

class BackPressHandler(
    val app: AppState,
    val onAppAction: (Any) -> Unit,
    val drawer: DrawerUiState,
    val coroutineScope: CoroutineScope,
    val drawerState: DrawerState,
) : Function0<Unit> {
    override fun invoke() {
        if (app.screen == ScreenAction.BACK) {
            onAppAction(NavigateBack)
        } else if (!drawer.isOpen) {
            coroutineScope.launch { DrawerToggleSuspend(drawerState) }
        }
    }
}
