package app.search

suspend fun DrawerCloseSuspend(
    drawerState: N.N0_2,
) {
    // Suspends the caller until the call on drawerState returns.
    drawerState.b()
}
