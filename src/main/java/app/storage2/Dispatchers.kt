package app.storage2

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app's file and network work runs on.
 */
object Dispatchers {
    val io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    val IO: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}
