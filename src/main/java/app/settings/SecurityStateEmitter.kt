/*
 * When launched, emits one Unit to disableSecurityEvents. PreferenceChangeHandler launches it when
 * security is already on.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

public class SecurityStateEmitter(private val viewModel: SettingsViewModel2) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.disableSecurityEvents.emit(Unit)
    }
}
