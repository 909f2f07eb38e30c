/*
 * Emits one Unit on the view model's quotaEvents, suspending while collectors receive it.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

internal class QuotaEventEmitter(
    val viewModel: CloudBackupViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.quotaEvents.emit(Unit)
    }
}
