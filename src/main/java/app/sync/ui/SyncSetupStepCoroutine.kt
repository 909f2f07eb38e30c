package app.sync.ui

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by [SyncSetupViewModel.launchSyncIfReady] once a provider is chosen: stores the chosen
 * provider and starts the first sync.
 */
class SyncSetupStepCoroutine(
    private val viewModel: SyncSetupViewModel,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applySyncProvider()
    }
}
