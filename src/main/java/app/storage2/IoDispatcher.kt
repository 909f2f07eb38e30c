package app.storage2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Database work that outlives the screen that started it, on the IO threads.
 */
object IoDispatcher : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
