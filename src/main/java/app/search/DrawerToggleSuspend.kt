package app.search

import androidx.compose.material.DrawerState

suspend fun DrawerToggleSuspend(
    drawerState: DrawerState,
) {
    // Animates the drawer to the open position with its last velocity
    drawerState.open()
}
