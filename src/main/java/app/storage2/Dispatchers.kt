package app.storage2

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the app's file, network and UI work runs on.
 */
object Dispatchers {
    val io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    val IO: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    val Default: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default

    val background: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    val main: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
}
