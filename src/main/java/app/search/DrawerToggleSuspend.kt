package app.search

suspend fun DrawerToggleSuspend(
    drawerState: N.N0_2,
) {
    // Animates the drawer to the open position with its last velocity
    val draggableState = drawerState.a
    // The target position and the velocity both come from the same draggable state.
    N.u0_2.s(draggableState, N.O0_2.Open, draggableState.k.g())
}
