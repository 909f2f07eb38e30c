/*
 * Emits one Unit on the view model's themeEvents, suspending while collectors receive it.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

internal class ThemeEventEmitter(
    val viewModel: CloudBackupViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.themeEvents.emit(Unit)
    }
}
