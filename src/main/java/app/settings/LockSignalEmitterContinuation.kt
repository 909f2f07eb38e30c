/*
 * Emits one Unit on fingerprintSignals; if nothing is collecting at that moment, the signal is
 * dropped.
 */
package app.settings

class LockSignalEmitterContinuation(private val viewModel: app.settings.SettingsViewModel2) {
	suspend fun invoke() {
        val _flow = viewModel.fingerprintSignals
        _flow.emit(Unit)
    }
}
