package app.settings

import kotlinx.coroutines.CoroutineScope

/**
 * Turning the security switch on: the screen asks for the lock type, then for the password.
 */
class EnableSecurityAction(private val viewModel: SettingsViewModel2) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.lockOptionsRequests.emit(Unit)
    }
}
