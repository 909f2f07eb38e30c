/*
 * When launched, emits one Unit to restartEvents. SettingsLaunchAction launches it for any action
 * other than 0 to 3.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

class RestartEventEmitter(private val viewModel: SettingsViewModel) : suspend (CoroutineScope) -> Unit {

    public override suspend fun invoke(scope: CoroutineScope) {
        viewModel.restartEvents.emit(Unit)
    }
}
