/*
 * When launched, emits one Unit to recreateEvents. SettingsLaunchAction launches it for action 3.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

public class RecreateEventEmitter(private val viewModel: SettingsViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.recreateEvents.emit(Unit)
    }
}
