/*
 * Suspends until the drawer's open animation finishes, so it must run inside a coroutine.
 */
package app.search

import androidx.compose.material.DrawerState

suspend fun DrawerOpenSuspend(
    drawerState: DrawerState,
) {
    drawerState.open()
}
