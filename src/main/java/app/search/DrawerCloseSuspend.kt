/*
 * Suspends until the drawer's close animation finishes, so it must run inside a coroutine.
 */
package app.search

import androidx.compose.material.DrawerState

suspend fun DrawerCloseSuspend(
    drawerState: DrawerState,
) {
    drawerState.close()
}
